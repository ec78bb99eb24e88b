/* Stand-in for an absent promotion SDK's dialog: it shows no promotion. */
package com.modplays;

import android.app.Activity;

public final class ModplaysDialog {
    private ModplaysDialog() {}

    public static void show(Activity activity) {
    }
}
