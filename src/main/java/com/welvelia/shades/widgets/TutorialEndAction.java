/*
 * Runs after the first step has faded out: it hides that step and shows the next one, fading it
 * in. Both views are reached through the TutorialClickListener that created it.
 */
package com.welvelia.shades.widgets;

import android.view.View;

public final class TutorialEndAction implements Runnable {
    public final TutorialClickListener listener;

    public TutorialEndAction(TutorialClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        TutorialClickListener clickListener = this.listener;
        // The next step fades from its current alpha to fully opaque.
        clickListener.tutorialGroup.setVisibility(View.GONE);
        clickListener.nextView.setVisibility(View.VISIBLE);
        clickListener.nextView.animate().alpha(1.0f);
    }
}
