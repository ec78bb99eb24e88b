/*
 * Spins an AnimatedRotateDrawable image only while the view is visible and the animating flag is
 * set. Setting an image through setImageDrawable or setImageResource runs updateDrawable, which
 * picks up a rotating drawable and sets its frame timing. Attaching, visibility changes and
 * setAnimating run updateAnimation to start or stop it, and detaching always stops it.
 * rotateDrawable holds the rotating drawable that all these paths act on.
 */
package app.animation;

import android.content.Context;
import android.graphics.drawable.AnimatedRotateDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class AnimatedRotateImageView extends ImageView {

  /**
   * The current image when it is an AnimatedRotateDrawable, otherwise null. Only updateDrawable
   * assigns it, and every other method checks it for null first.
   */
  public AnimatedRotateDrawable rotateDrawable;
  public boolean animating;

  /**
   * Called on attach, visibility change and setAnimating. It does nothing when the
   * drawable does not rotate.
   */
  public final void updateAnimation() {
    if (rotateDrawable != null) {
      // Only this view's own visibility is checked here, while updateDrawable uses isShown, which
      // also requires every ancestor to be visible.
      if (getVisibility() == View.VISIBLE && animating) {
        rotateDrawable.start();
      } else {
        rotateDrawable.stop();
      }
    }
  }

  public final void updateDrawable() {
    // Stops the outgoing drawable before the field is replaced, so it does not keep spinning once
    // it is no longer referenced here.
    if (isShown() && rotateDrawable != null) {
      rotateDrawable.stop();
    }
    Drawable drawable = getDrawable();
    if (drawable instanceof AnimatedRotateDrawable) {
      rotateDrawable = (AnimatedRotateDrawable) drawable;
      // Frame count and per-frame duration are applied each time a rotating drawable is picked up,
      // so every new image gets the same timing.
      rotateDrawable.setFramesCount(56);
      rotateDrawable.setFramesDuration(32);
      if (isShown() && animating) {
        rotateDrawable.start();
      }
    } else {
      rotateDrawable = null;
    }
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    updateAnimation();
  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops whatever the animating flag says. Reattaching restarts it through updateAnimation.
    if (rotateDrawable != null) {
      rotateDrawable.stop();
    }
  }

  @Override
  public final void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    updateAnimation();
  }

  public void setAnimating(boolean animating) {
    this.animating = animating;
    updateAnimation();
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    updateDrawable();
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    updateDrawable();
  }

  public AnimatedRotateImageView(Context context) {
    super(context);
  }
}
