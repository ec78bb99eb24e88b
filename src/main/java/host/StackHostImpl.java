package host;

import com.welvelia.shades.stack.NotificationStackLayout;
import com.welvelia.shades.stack.StackHeadsUpManager;

/**
 * Gives the heads-up manager the stack whose heads-up animations it switches.
 */
public final class StackHostImpl implements StackHeadsUpManager.StackHost {
    public final NotificationStackLayout stackLayout;

    public StackHostImpl(NotificationStackLayout stackLayout) {
        this.stackLayout = stackLayout;
    }
}
