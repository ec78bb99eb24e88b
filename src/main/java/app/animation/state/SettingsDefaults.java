package app.animation.state;

import android.os.Looper;

import app.animation.interp.PanelWindowController;
import app.panel.ActivityLauncher;

import com.welvelia.shades.NLService1;
import com.welvelia.shades.media.MediaDataManager;
import com.welvelia.shades.media.MediaSessionCache;

import shade.ShadeCallbacks;

/**
 * What the accessibility service shares with the panel parts while it is connected. Set in
 * onServiceConnected (controlPanel when the control panel window is made), cleared in cleanup.
 */
public final class SettingsDefaults {
    public static Looper looper;
    public static ShadeCallbacks callbacks;
    public static ActivityLauncher activityLauncher;
    public static SettingsDefaults instance;
    public static MediaDataManager mediaDataManager;
    public static MediaSessionCache sessionCache;
    public static PanelWindowController controlPanel;
    public NLService1.NoManHelper noMan;
}
