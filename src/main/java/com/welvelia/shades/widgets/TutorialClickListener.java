/*
 * Handles the first tutorial step's button: it sends command 2 to MAccessibilityService with the
 * helper's context, then fades the first step out and leaves the switch to the next step to
 * TutorialEndAction.
 */
package com.welvelia.shades.widgets;

import android.view.View;
import android.view.ViewGroup;

import com.welvelia.shades.MAccessibilityService;

public final class TutorialClickListener implements View.OnClickListener {
    public final SwipeTutorialHelper helper;
    public final ViewGroup tutorialGroup;
    public final View nextView;

    public TutorialClickListener(SwipeTutorialHelper helper, ViewGroup tutorialGroup, View nextView) {
        this.helper = helper;
        this.tutorialGroup = tutorialGroup;
        this.nextView = nextView;
    }

    @Override
    public final void onClick(View view) {
        MAccessibilityService.sendCommand(SwipeTutorialHelper.getHostContext(this.helper), 2);
        // The end action runs only once the fade to alpha 0 has finished, so the step is hidden
        // after it is already invisible.
        this.tutorialGroup.animate().alpha(0.0f).withEndAction(new TutorialEndAction(this));
    }
}
