/*
 * Resolves ids of framework ("android" package) resources by type and name, and never returns 0.
 */
package app.ui;

import android.content.res.Resources;
import android.os.Build;

public final class ResourceLookup {

    public static int getSystemResourceId(String type, String name) {
        int res = Resources.getSystem().getIdentifier(name, type, "android");
        // Zero means the lookup failed, so an exception naming the type, name and API level is
        // thrown instead of returning an id that cannot be used.
        if (res == 0) {
            throw new Resources.NotFoundException("Cannot find '" + type + "' for '" + name + "', " +
                    "or this resource currently is not available for API " + Build.VERSION.SDK_INT);
        }
        return res;
    }

}
