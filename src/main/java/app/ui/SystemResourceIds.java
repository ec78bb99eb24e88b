package app.ui;

import android.content.res.Resources;

/** Ids of the platform's own resources, looked up by name. */
public final class SystemResourceIds {
    public static int get(String type, String name) {
        return Resources.getSystem().getIdentifier(name, type, "android");
    }
}
