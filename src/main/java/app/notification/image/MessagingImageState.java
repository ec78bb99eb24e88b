/*
 * A plain holder that pairs a view with its pending-state flag, messaging group and group
 * callback; it has no behavior of its own.
 */
package app.notification.image;

import android.view.View;

import app.animation.state.MessagingController;
import com.welvelia.shades.stack.messaging.MessagingGroup;

public final class MessagingImageState
{
    public final View view;
    public boolean hasPendingState;
    public MessagingGroup group;
    public MessagingController.MessagingGroups.GroupCallback listener;

    public MessagingImageState(final View view) {
        this.view = view;
    }
}
