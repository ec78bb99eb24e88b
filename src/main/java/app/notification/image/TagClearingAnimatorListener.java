/*
 * An animator listener that, when the animation ends, removes the alpha-animator tag from the
 * view, clears its animation flag and then runs an optional follow-up action.
 */
package app.notification.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.messaging.MessagingUtils;

public final class TagClearingAnimatorListener extends AnimatorListenerAdapter
{
    public final Runnable endAction;
    public final View view;

    public TagClearingAnimatorListener(final View view,
            final Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        view.setTag(R.id.tag_alpha_animator, null);
        MessagingUtils.setAnimationFlag(view, false);
        // A null end action is allowed and simply skipped.
        if (this.endAction != null) {
            this.endAction.run();
        }
    }
}
