/*
 * Hosts the control-centre content and hands all touch handling to a shared gesture handler, while
 * its scrim setters reach the sibling scrim through the parent window view.
 * setDualPanelSwipeHelper casts getParent() and gives it to the handler, so it must run once this
 * view sits inside a ControlPanelWindowView. Until a handler is set, touches are neither
 * intercepted nor consumed.
 */
package com.welvelia.shades.panel.cc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.ScrimView;

import app.panel.TouchGestureHandler;

/**
 * Content of the control-centre window: header, tiles, brightness and media. A sideways swipe
 * goes to the shade through the dual-panel swipe helper.
 */
public class ControlPanelContentView extends FrameLayout {
    public TouchGestureHandler dualPanelSwipeHelper;
    public boolean onLockscreen;
    public float blurRatio = 1;

    public ControlPanelContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDualPanelSwipeHelper(TouchGestureHandler dualPanelSwipeHelper) {
        this.dualPanelSwipeHelper = dualPanelSwipeHelper;
        // The cast requires the parent to be the control-panel window view.
        dualPanelSwipeHelper.controlPanel = (ControlPanelWindowView) getParent();
    }

    public View getControlCenterPanel() {
        return findViewById(R.id.qs_control_center_panel);
    }

    public void setOnLockscreen(boolean onLockscreen) {
        this.onLockscreen = onLockscreen;
    }

    /** While the brightness mirror shows, the scrim behind lightens with the ratio. */
    public void setControlPanelWindowBlurRatio(float ratio) {
        blurRatio = ratio;
        // This sets the alpha of the scrim view itself, which is separate from the scrimAlpha
        // field the scrim uses when drawing.
        getScrim().setAlpha(ratio);
    }

    public void setScrimColor(int color) {
        ScrimView scrim = getScrim();
        scrim.scrimColor = color;
        // The field is written directly, so invalidate is what makes the scrim draw again with the
        // new colour.
        scrim.invalidate();
    }

    public void setScrimAlpha(float alpha) {
        ScrimView scrim = getScrim();
        scrim.scrimAlpha = alpha;
        scrim.invalidate();
    }

    public final ScrimView getScrim() {
        // The scrim is a sibling rather than a child, so the search starts from the parent.
        return ((View) getParent()).findViewById(R.id.scrim_behind);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no helper set, both touch methods return false, and the event passes on to the
        // children or the parent.
        return dualPanelSwipeHelper != null && dualPanelSwipeHelper.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return dualPanelSwipeHelper != null && dualPanelSwipeHelper.onTouchEvent(event);
    }
}
