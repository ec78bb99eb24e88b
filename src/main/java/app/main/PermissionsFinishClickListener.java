/*
 * Closes the permissions screen with finishAfterTransition, which runs the exit shared-element
 * transition when one is set and otherwise finishes normally.
 */
package app.main;

import android.view.View;

import com.welvelia.shades.activities.PermissionsActivity;

public final class PermissionsFinishClickListener implements View.OnClickListener {
    public final PermissionsActivity permissionsActivity;

    public PermissionsFinishClickListener(final PermissionsActivity permissionsActivity) {
        this.permissionsActivity = permissionsActivity;
    }

    @Override
    public final void onClick(final View view) {
        permissionsActivity.finishAfterTransition();
    }
}
