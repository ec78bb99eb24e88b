/*
 * Supplies a ViewCallback that sets the text color of its target view, which must be a TextView or
 * the cast fails.
 */
package app.animation.state;

import android.view.View;
import android.widget.TextView;

public final class ColorTextAction implements NotificationContentInflater.ViewCallback {
    public final int color;

    public ColorTextAction(int color) {
        this.color = color;
    }

    @Override
    public final void accept(View view) {
        ((TextView) view).setTextColor(color);
    }
}
