package com.welvelia.shades.widgets;

public final class TutorialEndAction implements Runnable {
    public final TutorialClickListener listener;

    public TutorialEndAction(TutorialClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        TutorialClickListener clickListener = this.listener;
        // 8 is GONE and 0 is VISIBLE. The next step then fades from its current alpha to fully
        // opaque.
        clickListener.tutorialGroup.setVisibility(8);
        clickListener.nextView.setVisibility(0);
        clickListener.nextView.animate().alpha(1.0f);
    }
}
