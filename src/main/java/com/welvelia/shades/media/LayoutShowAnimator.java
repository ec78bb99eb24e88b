/*
 * Plays the slide-in animation for the output chooser once, on the first global layout, because
 * only then is the panel's measured height known. The panel starts one full height below its place
 * and slides up over 300 ms, while the scrim fades in from transparent.
 */
package com.welvelia.shades.media;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welvelia.shades.stack.StackInterpolators;

public final class LayoutShowAnimator implements ViewTreeObserver.OnGlobalLayoutListener {
  public final MediaOutputChooser controller;

  public LayoutShowAnimator(MediaOutputChooser controller) {
    this.controller = controller;
  }

  @Override
  public final void onGlobalLayout() {
    // The listener is removed first so that later layout passes do not restart the animation.
    controller.layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    View layout = controller.layout;
    layout.setTranslationY(layout.getMeasuredHeight());
    controller.layout.animate().translationY(0f).setDuration(300).setInterpolator(StackInterpolators.SLIDE_IN)
            .start();
    controller.scrimView.setAlpha(0f);
    controller.scrimView.animate().alpha(1f).setInterpolator(StackInterpolators.FADE_IN).setDuration(100);
  }
}
