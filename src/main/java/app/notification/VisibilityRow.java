/*
 * Row wrapper that only shows or hides its view. It cancels any running view animation, sets
 * VISIBLE or INVISIBLE, and sets alpha to match.
 */
package app.notification;

import android.view.View;

import com.welvelia.shades.stack.ExpandableNotificationRow;

public final class VisibilityRow extends NotificationRowWrapper
{
    public VisibilityRow(View view, ExpandableNotificationRow row)
    {
        super(view, row);
    }

    @Override
    public final void setVisible(boolean visible)
    {
        this.view.animate().cancel();

        int visibility;

        if (visible) {
            visibility = View.VISIBLE;
        }
        else {
            visibility = View.INVISIBLE;
        }

        try {
            this.view.setVisibility(visibility);
        } catch (NullPointerException ignored) {}

        // Alpha is set explicitly because cancel leaves the view at whatever alpha the animation
        // had reached. It is applied even when setVisibility threw a swallowed
        // NullPointerException.
        this.view.setAlpha(visible ? 1f : 0f);
    }
}
