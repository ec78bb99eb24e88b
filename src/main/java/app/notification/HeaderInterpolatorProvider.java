/*
 * Chooses the interpolator for a custom transformation of an ExpandableRowHolder. It returns an
 * interpolator only when x is 16, and null otherwise.
 */
package app.notification;

import android.view.animation.Interpolator;

import com.welvelia.shades.stack.CustomTransformation;
import com.welvelia.shades.stack.NotificationHeaderView;
import com.welvelia.shades.stack.StackInterpolators;

public final class HeaderInterpolatorProvider extends CustomTransformation
{
    public final ExpandableRowHolder holder;

    public HeaderInterpolatorProvider(ExpandableRowHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public final Interpolator getInterpolator(int x, boolean y)
    {
        boolean isHeader = this.holder.view instanceof NotificationHeaderView;

        if (x == 16) {
            // Picks TRANSFORM when exactly one of these holds: the holder's view is a
            // NotificationHeaderView, or y. For example, a header view with y false gives
            // TRANSFORM, and a header view with y true gives EXPAND_INTERPOLATOR.
            if ((isHeader && !y) || (!isHeader && y)) {
                return StackInterpolators.TRANSFORM;
            }
            else {
                return ExpandableRowHolder.EXPAND_INTERPOLATOR;
            }
        }

        return null;
    }
}
