/*
 * Applies single preference changes to a running panel: each changed key is matched in a switch,
 * and its new value is pushed into the manager, its triggers manager or the static PanelSettings
 * flag. The value is read with a default in case the key is absent. Keys not listed are ignored.
 */
package app.panel;

import android.content.SharedPreferences;

import app.animation.state.PanelSettings;

import com.welvelia.shades.panel.MiPanelManager;

/**
 * Takes the preference changes the panel settings leave to the window: background, blur, the
 * window options read in loadPreferences and the edge triggers.
 */
public final class SettingsHost implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Every case writes through this manager, and the edge-trigger keys go to its triggers
     * manager.
     */
    public final MiPanelManager manager;

    public SettingsHost(MiPanelManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Missing values fall back to the defaults shown: "color" for the background, 1.0 for blur
        // and false for each flag.
        switch (key) {
            case "bg_type":
                manager.setBackgroundType(prefs.getString(key, "color"));
                // The new background starts at the set blur amount, as at start.
                manager.setBlurAmount(prefs.getFloat("blur_amount", 1.0F));
                break;
            case "blur_amount":
                manager.setBlurAmount(prefs.getFloat(key, 1.0F));
                break;
            case "override_stock":
                manager.applyOverrideStock(prefs);
                break;
            case "remove_in_fullscreen":
                // Unlike remove_on_lockscreen, which only stores its flag, this key also makes the
                // manager refresh the panel height and the gesture listener after the flag is
                // stored.
                manager.removeInFullscreen = prefs.getBoolean(key, false);
                manager.updatePanelHeight();
                manager.updateGestureListener();
                break;
            case "remove_on_lockscreen":
                manager.removeOnLockscreen = prefs.getBoolean(key, false);
                break;
            case "force_brightness":
                // This is a static field, so the value is shared by every user of PanelSettings
                // rather than held by this manager.
                PanelSettings.useOverlayBrightness = prefs.getBoolean(key, false);
                break;
            case "edge_triggers":
                manager.triggersManager.loadTriggers(prefs);
                break;
            case "trigger_remove_fullscreen":
                manager.triggersManager.pendingShow = prefs.getBoolean(key, false);
                break;
            case "trigger_remove_keyboard":
                manager.triggersManager.pendingHide = prefs.getBoolean(key, false);
                break;
            default:
                break;
        }
    }
}
