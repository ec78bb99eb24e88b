package app.tiles;

import android.content.Context;

import app.ui.RootUtils;

/** Switches mobile data through a root shell. */
public final class MobileDataSwitcher {
    /** state 1 turns mobile data on, 0 turns it off; true once the command has run. */
    public static boolean setMobileData(Context context, int state) {
        RootUtils.runAsRoot("svc data " + (state != 0 ? "enable" : "disable"));
        return true;
    }
}
