/*
 * Feeds every touch event into a lazily created VelocityTracker and reacts when a pointer lifts.
 * On the final ACTION_UP, a speed above flingThreshold on either axis switches between the
 * notification panel and the control panel. With slideAnim this uses a slide-and-fade animation,
 * otherwise a crossfade. The tracker is then recycled. On ACTION_POINTER_UP the tracker is cleared
 * when the lifted pointer was moving against any remaining pointer.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

import app.animation.interp.AnimationConfig;
import app.panel.CrossfadeListener;
import app.panel.NotificationController;
import app.panel.NotificationWindow;
import app.panel.PanelSwitchEndListener;
import app.panel.PanelTransitionEndListener;
import app.panel.SwipeTransitionListener;
import app.panel.TouchGestureHandler;
import app.panel.TouchGestureHandler.PanelTouchOwner;
import com.welvelia.shades.panel.cc.ControlPanelContentView;
import com.welvelia.shades.panel.cc.ControlPanelWindowView;

/**
 * Tracks pointer velocity during panel drag gestures and starts the panel transition
 * animation when the velocity exceeds the fling threshold.
 * Clears the tracker when a lifted pointer moved against one of the others.
 */
public final class VelocityHandler {
    public VelocityTracker velocityTracker;
    /**
     * Upper bound in pixels per second passed to computeCurrentVelocity.
     */
    public int maxVelocity;
    public int flingThreshold;
    /**
     * Gives access to the outer TouchGestureHandler that owns the panels being switched.
     */
    public PanelTouchOwner panelRef;

    public final void handleTouch(MotionEvent event) {
        int maxVel = this.maxVelocity;
        int action = event.getAction();
        // Created on the first event after each recycle, so ACTION_DOWN needs no special case.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        int pointerCount = event.getPointerCount();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                int pointerId = event.getPointerId(0);
                // Units of 1000 give pixels per second, capped at maxVelocity.
                this.velocityTracker.computeCurrentVelocity(1000, maxVel);
                // Only the pointer at index 0 is measured, and crossing the threshold on either
                // axis counts as a fling.
                float absYVel = Math.abs(this.velocityTracker.getYVelocity(pointerId));
                float absXVel = Math.abs(this.velocityTracker.getXVelocity(pointerId));
                float threshold = this.flingThreshold;
                if (absYVel > threshold || absXVel > threshold) {
                    TouchGestureHandler outer = this.panelRef.outer;
                    if (outer.slideAnim) {
                        // The notification panel's parent must be a NotificationController and its
                        // windowRef a NotificationWindow, or these casts throw.
                        NotificationController controlPanelParent = (NotificationController) outer.notificationPanel.getParent();
                        // With a panel width of 1000 and touchSlop 20 the offset is 980, or -980
                        // when the swipe went right.
                        float slideOffsetX = (outer.notificationPanel.getWidth() - outer.touchSlop)
                                * (outer.swipedRight ? -1 : 1);
                        outer.updateBlur(controlPanelParent);
                        FrameLayout fadingView;
                        FrameLayout slidingView;
                        FrameLayout otherView;
                        FrameLayout contentView;
                        // An expanded notification panel fades out while its parent slides away,
                        // and the control panel content is the view brought in. Otherwise the
                        // control panel slides, its content fades, and the notification panel is
                        // the view brought in.
                        if (outer.notificationPanel.isExpanded()) {
                            fadingView = outer.notificationPanel;
                            contentView = outer.controlPanel.getContent();
                            ControlPanelWindowView controlPanel = outer.controlPanel;
                            ((NotificationWindow) outer.notificationPanel.windowRef).showPanel();
                            outer.notificationPanel.setExpanded(false);
                            slidingView = controlPanelParent;
                            otherView = controlPanel;
                        } else {
                            ControlPanelWindowView controlPanel = outer.controlPanel;
                            ControlPanelContentView panelContent = controlPanel.getContent();
                            contentView = outer.notificationPanel;
                            outer.controlPanel.collapse();
                            otherView = controlPanelParent;
                            slidingView = controlPanel;
                            fadingView = panelContent;
                        }
                        // Start positions are set before the animator runs: the sliding view is
                        // moved by the full offset and the fading view is fully transparent.
                        slidingView.setTranslationX(slideOffsetX);
                        fadingView.setAlpha(0.0f);
                        outer.controlPanel.setClipChildren(true);
                        controlPanelParent.setClipChildren(true);
                        // Both panels ignore touches while the switch animates, so a second
                        // gesture cannot start halfway through.
                        outer.controlPanel.setDisableTouch(true);
                        outer.notificationPanel.setTouchDisabled(true);
                        // Progress runs from 1 to 0 after a 250 ms delay over 350 ms; the
                        // listeners turn that progress into translation and alpha.
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                        valueAnimator.addUpdateListener(new SwipeTransitionListener(slidingView, slideOffsetX,
                                otherView, fadingView, contentView));
                        valueAnimator.addListener(new PanelSwitchEndListener(outer, slidingView, controlPanelParent,
                                otherView, contentView));
                        valueAnimator.setInterpolator(AnimationConfig.baseCurve);
                        valueAnimator.setStartDelay(250L);
                        valueAnimator.setDuration(350L);
                        valueAnimator.start();
                    } else {
                        NotificationController controlPanelParent2 = (NotificationController) outer.notificationPanel.getParent();
                        outer.updateBlur(controlPanelParent2);
                        FrameLayout previousView;
                        FrameLayout fadingInView;
                        if (outer.notificationPanel.isExpanded()) {
                            ControlPanelWindowView controlPanel = outer.controlPanel;
                            ((NotificationWindow) outer.notificationPanel.windowRef).showPanel();
                            outer.notificationPanel.setExpanded(false);
                            outer.controlPanel.reset();
                            previousView = controlPanel;
                            fadingInView = controlPanelParent2;
                        } else {
                            ControlPanelWindowView controlPanel = outer.controlPanel;
                            fadingInView = controlPanel;
                            controlPanel.collapse();
                            previousView = controlPanelParent2;
                        }
                        // Crossfade path: the incoming view starts transparent and only the
                        // control panel gets child clipping.
                        fadingInView.setAlpha(0.0f);
                        outer.controlPanel.setClipChildren(true);
                        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(1.0f, 0.0f);
                        valueAnimator2.addUpdateListener(new CrossfadeListener(fadingInView, previousView));
                        valueAnimator2.addListener(new PanelTransitionEndListener(outer,
                                fadingInView, controlPanelParent2, previousView));
                        valueAnimator2.setInterpolator(AnimationConfig.baseCurve);
                        valueAnimator2.setStartDelay(250L);
                        valueAnimator2.setDuration(350L);
                        valueAnimator2.start();
                    }
                }
                // Recycled after every final lift, fling or not, so the next gesture starts with a
                // new tracker.
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                return;
            case MotionEvent.ACTION_POINTER_UP:
                this.velocityTracker.computeCurrentVelocity(1000, maxVel);
                int actionIndex = event.getActionIndex();
                int actionPointerId = event.getPointerId(actionIndex);
                float actionVelocityX = this.velocityTracker.getXVelocity(actionPointerId);
                float actionVelocityY = this.velocityTracker.getYVelocity(actionPointerId);
                int i = 0;
                while (i < pointerCount) {
                    if (i != actionIndex) {
                        int iPid = event.getPointerId(i);
                        // A negative dot product means opposite directions. For example, a lifted
                        // pointer at (100, 0) and another at (-50, 10) give -5000, so the tracker
                        // is cleared.
                        if (((this.velocityTracker.getXVelocity(iPid) * actionVelocityX)
                                + (this.velocityTracker.getYVelocity(iPid) * actionVelocityY)) < 0) {
                            this.velocityTracker.clear();
                            return;
                        }
                    }
                    i++;
                }
                return;
            default:
                return;
        }
    }
}
