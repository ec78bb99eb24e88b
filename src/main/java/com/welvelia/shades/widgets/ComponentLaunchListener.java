/*
 * Dialog button handler that starts one explicit activity, named by package and class, from the
 * stored context; if starting it throws, it shows a short toast asking the user to open the
 * activity manually.
 */
package com.welvelia.shades.widgets;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.toast.ToastBuilder;

public final class ComponentLaunchListener implements DialogInterface.OnClickListener {
    public final String packageName;
    public final String activityName;
    public final Context context;

    public ComponentLaunchListener(String packageName, String activityName, Context context) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context = this.context;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastBuilder.fromString(context, "Launcher denied action. Please open manually.", Toast.LENGTH_SHORT).show();
        }
    }
}
