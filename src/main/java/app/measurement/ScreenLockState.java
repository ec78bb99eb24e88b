package app.measurement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Collections;

import session.WebViewHolder;
import webview.WebViewWrapper;

/**
 * Singleton object to track screen and device lock state across the app.
 *
 * This object maintains whether the screen is off, and whether the device is locked.
 * It notifies active WebViews about changes via JavaScript when lock state changes.
 */
public final class ScreenLockState {
    @SuppressLint("StaticFieldLeak")
    public static final ScreenLockState INSTANCE;

    /* Weak reference to hold the app context safely without leaking */
    public WeakReference<Context> contextRef;

    /**
     * Written by callers only; onScreenStateChanged reads them but never updates them.
     */
    public boolean screenOff = false;
    public boolean locked = false;

    /**
     * Called when screen state or lock state changes.
     *
     * It calculates whether the device is currently locked (either explicitly or due to screen off),
     * and notifies all active WebViews if the lock state has changed.
     *
     * @param isScreenOff True if the screen is currently off.
     * @param isLocked    True if the device is explicitly locked.
     */
    public final void onScreenStateChanged(boolean isScreenOff, boolean isLocked) {
        // Device considered locked if explicitly locked or the screen is off
        boolean newLockState = isScreenOff || isLocked;

        // Uses the state stored before this call, so callers update the fields afterwards; an
        // unchanged result sends nothing.
        boolean currentLockState = locked || screenOff;

        if (newLockState != currentLockState) {
            Iterable<WebViewHolder> sessions = Collections.unmodifiableCollection(SessionRegistry.INSTANCE.webSessions);

            for (WebViewHolder session : sessions) {
                WebViewWrapper wrapper = session.wrapper;

                boolean lockedState = isScreenOff || isLocked;

                // Sessions whose WebView has been collected are skipped.
                if (wrapper.webViewRef.get() != null) {
                    String state = lockedState ? "locked" : "unlocked";
                    WebView webView = wrapper.getWebView();
                    Object[] args = new Object[]{state};
                    JsBridge.INSTANCE.callScript(webView, "setDeviceLockState", args);
                }
            }
        }
    }
    static {
        // Starts unlocked with screen on, so the first screen-off report sends "locked".
        ScreenLockState instance = new ScreenLockState();
        instance.screenOff = false;
        instance.locked = false;
        INSTANCE = instance;
    }
}
