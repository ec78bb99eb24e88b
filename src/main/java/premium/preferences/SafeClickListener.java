/*
 * Debounces preference clicks by passing one to the delegate listener only when at least 1500 ms
 * have passed since the SafeClickPreference's last accepted click, kept in its P field. The same
 * class also serves as a SyncGuard task that loads pending entries for a transport key from an
 * Uploader's store.
 */
package premium.preferences;

import androidx.preference.Preference;

import com.telriro.premiumhelper.ui.preferences.common.SafeClickPreference;

import logging.ErrorLogger;

import model.TransportKey;

import sync.SyncGuard;

import upload.Uploader;

public final class SafeClickListener implements Preference.OnPreferenceClickListener, SyncGuard.Task {
    public final Object preference;
    public final Object delegate;

    public SafeClickListener(Object obj, Object obj2) {
        this.preference = obj;
        this.delegate = obj2;
    }

    /**
     * Reuses the fields with other types here: preference must be an Uploader and delegate a
     * TransportKey.
     */
    public Object execute() {
        return ((Uploader)preference).store.loadPending((TransportKey)delegate);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SafeClickPreference safeClickPreference = (SafeClickPreference)this.preference;
        Preference.OnPreferenceClickListener delegateListener = (Preference.OnPreferenceClickListener)delegate;
        // Example: last accepted at 10000 ms and a click at 11000 gives 1000 < 1500, so the click
        // is denied with false; a click at 11600 passes. P is updated before the delegate runs.
        if (System.currentTimeMillis() - safeClickPreference.P >= 1500L) {
            safeClickPreference.P = System.currentTimeMillis();
            ErrorLogger.logger.log("Preference click interval is ok, click allowed & lastClickTime updated.");
            boolean clicked = delegateListener.onPreferenceClick(safeClickPreference);
            return clicked;
        }
        ErrorLogger.logger.log("Preference click is less than 1 seconds from the last click. Click denied.");
        return false;
    }
}
