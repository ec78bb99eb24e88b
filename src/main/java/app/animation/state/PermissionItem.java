package app.animation.state;

import android.view.View;

/**
 * One row of the permissions screen: the title, whether it is granted, and what a tap does.
 */
public final class PermissionItem {
    public PermissionType type;
    public String title;
    public boolean granted;
    public View.OnClickListener action;
}
