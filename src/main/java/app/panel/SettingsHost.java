package app.panel;

import android.content.SharedPreferences;

import com.welvelia.shades.panel.MiPanelManager;

/**
 * Takes the preference changes the panel settings leave to the window: background, blur, the
 * window options read in loadPreferences, and the edge triggers.
 */
public final class SettingsHost implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MiPanelManager manager;

    public SettingsHost(MiPanelManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        switch (key) {
            case "bg_type":
                manager.setBackgroundType(prefs.getString(key, "color"));
                break;
            case "blur_amount":
                manager.setBlurAmount(prefs.getFloat(key, 1.0F));
                break;
            case "override_stock":
            case "remove_in_fullscreen":
            case "remove_on_lockscreen":
            case "force_brightness":
            case "override_fp":
                manager.loadPreferences(prefs);
                manager.updatePanelHeight();
                manager.updateGestureListener();
                break;
            case "edge_triggers":
                manager.triggersManager.loadTriggers(prefs);
                break;
            default:
                break;
        }
    }
}
