package app.animation;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import app.ui.ProUtils;
import com.welvelia.shades.activities.PermissionsActivity;

/**
 * Opens MIUI's permission editor for this app (where "display pop-up windows while running in
 * the background" is allowed), or the app details screen where there is no editor. Nothing
 * reports the choice back, so opening it marks the row done.
 */
public final class MiuiEditorAction implements View.OnClickListener {
    public final PermissionsActivity activity;

    public MiuiEditorAction(PermissionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            PermissionsActivity.startActivityWithFade(activity, intent);
        } catch (Exception e) {
            PermissionsActivity.startActivityWithFade(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())));
        }
        activity.miuiEditorEnabled = true;
        ProUtils.markExternalLaunch();
    }
}
