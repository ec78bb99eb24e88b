/*
 * When the animation it listens to ends, it shows the layout's left and right views and stretches
 * both vertically to maxOffset times their height over 220 ms with deceleration. When the right
 * view's stretch ends, the whole layout fades to transparent.
 */
package elmelia;

import android.animation.Animator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class RevealAnimListener implements Animator.AnimatorListener {
    public final BlurRowLayout layout;

    public RevealAnimListener(BlurRowLayout blurRowLayout) {
        layout = blurRowLayout;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View left = layout.leftView;
        left.setVisibility(View.VISIBLE);
        View right = layout.rightView;
        right.setVisibility(View.VISIBLE);
        // The scale target is the integer maxOffset from BlurRowLayout.onLayout, for example 12
        // times the height.
        left.animate().scaleY(layout.maxOffset).setInterpolator(new DecelerateInterpolator()).setDuration(220).start();
        // Only the right animation carries a listener. Both share the same duration and start
        // together.
        right.animate().scaleY(layout.maxOffset).setInterpolator(new DecelerateInterpolator()).setDuration(220).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layout.animate().alpha(0).start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        }).start();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
