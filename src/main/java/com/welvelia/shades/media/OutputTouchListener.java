/*
 * Closes the output chooser when the user taps away from its panel. A touch outside the window, or
 * a press that lands beyond the layout's bounds, calls hide and consumes the event; every other
 * event returns false so it reaches the views.
 */
package com.welvelia.shades.media;

import android.view.MotionEvent;
import android.view.View;

public final class OutputTouchListener implements View.OnTouchListener {

    // window has to receive outside touches, so this lets you click out of it
    public final MediaOutputChooser controller;

    public OutputTouchListener(MediaOutputChooser controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            controller.hide();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // x and y are relative to the touched view and are checked against the layout's edges
            // within its parent.
            if (x < controller.layout.getLeft() || y < controller.layout.getTop() || x > controller
                    .layout.getRight() || y > controller.layout.getBottom()) {
                controller.hide();
                return true;
            }
        }
        return false;
    }
}
