package com.welvelia.shades.panel.cc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.cc.customize.QSControlCustomizer;
import com.welvelia.shades.stack.ScrimView;

import app.animation.interp.AnimationConfig;
import app.animation.interp.PanelWindowController;
import app.panel.NotificationWindow;
import elmelia.BlurStrategy;
import elmelia.ProjectionBlur;

/**
 * Root of the control-centre window. The content drops in from the top when expanded and goes
 * back up when collapsed, after which the window is hidden. panelState and
 * collapseAnimationState: 0 collapsed, 1 moving, 2 expanded.
 */
public class ControlPanelWindowView extends FrameLayout {
    /** Collapses the control centre that is shown; null while none is attached. */
    public static Runnable collapseCallback;
    public int panelState;
    public int collapseAnimationState;
    public BlurStrategy blurEffect;
    public PanelWindowController windowController;
    public NotificationWindow windowBridge;
    public boolean disableTouch;
    public boolean tracking;
    public float touchDownY;
    public float trackingFraction;
    public VelocityTracker velocityTracker;
    public final Animator.AnimatorListener batchExpandListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            setState(2);
        }
    };

    public ControlPanelWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlPanelContentView getContent() {
        return findViewById(R.id.control_panel_content);
    }

    public final void setState(int state) {
        panelState = state;
        collapseAnimationState = state;
    }

    public void setWindowBridge(NotificationWindow windowBridge) {
        this.windowBridge = windowBridge;
    }

    public void setControlPanelWindowManager(PanelWindowController windowController) {
        this.windowController = windowController;
        windowController.tileLayout = findViewById(R.id.quick_tile_layout);
        collapseCallback = this::collapse;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        collapseCallback = null;
    }

    public BlurStrategy getBlurManager() {
        return blurEffect;
    }

    public void setBlurManager(BlurStrategy blurEffect) {
        this.blurEffect = blurEffect;
    }

    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }

    public boolean isCollapsed() {
        return panelState == 0;
    }

    /** Shows the window with the content still above the screen. */
    public void prepareExpand() {
        // The blur moves to this window's scrim; the live blur takes one frame of the screen.
        if (blurEffect != null) {
            blurEffect.setScrim(findViewById(R.id.scrim_behind));
        }
        if (blurEffect instanceof ProjectionBlur) {
            ((ProjectionBlur) blurEffect).startCapture();
        }
        windowController.setPanelVisible(true);
        ControlPanelContentView content = getContent();
        content.setTranslationY(-content.getHeight());
        content.setAlpha(0);
        setState(1);
    }

    public void animateExpand(float velocity, Animator.AnimatorListener listener) {
        ControlPanelContentView content = getContent();
        ScrimView scrim = findViewById(R.id.scrim_behind);
        // The scrim fades to its set alpha, and the blur behind it follows the fraction.
        windowController.panelState.animating = true;
        windowController.panelState.setFraction(1);
        content.animate().translationY(0).alpha(1).setDuration(300)
                .setInterpolator(AnimationConfig.baseCurve).setListener(listener).start();
        scrim.setVisibility(VISIBLE);
    }

    public void collapse() {
        if (panelState == 0) return;
        setState(1);
        ControlPanelContentView content = getContent();
        windowController.panelState.animateAlphaTo(0);
        content.animate().translationY(-content.getHeight()).alpha(0).setDuration(250)
                .setInterpolator(AnimationConfig.baseCurve).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        collapseInstantly();
                    }
                }).start();
    }

    public void collapseInstantly() {
        ControlPanelContentView content = getContent();
        content.animate().cancel();
        content.setTranslationY(0);
        content.setAlpha(1);
        setState(0);
        // The tile editor closes with the control centre.
        ((QSControlCustomizer) findViewById(R.id.qs_customize)).hide();
        disableTouch = false;
        windowController.panelState.setFraction(0);
        windowController.setPanelVisible(false);
    }

    /** Shows the expanded control centre at once, as the target of a swipe from the shade. */
    public void reset() {
        windowController.setPanelVisible(true);
        ControlPanelContentView content = getContent();
        content.animate().cancel();
        content.setTranslationY(0);
        content.setAlpha(1);
        setTranslationX(0);
        setAlpha(1);
        windowController.panelState.setFraction(1);
        setState(2);
    }

    /** A touch from the status-bar strip may start opening the window. */
    public void prepareTouch() {
        if (panelState == 0) prepareExpand();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Until it is open, the whole gesture belongs to the window: it pulls the content down.
        return disableTouch || panelState != 2 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disableTouch) return true;
        ControlPanelContentView content = getContent();
        float height = content.getHeight() > 0 ? content.getHeight() : windowController.screenHeight;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getRawY();
                trackingFraction = 0;
                tracking = panelState != 2;
                velocityTracker = VelocityTracker.obtain();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    trackingFraction = Math.max(0, Math.min(1, (event.getRawY() - touchDownY) / height));
                    content.setTranslationY(-height * (1 - trackingFraction));
                    content.setAlpha(trackingFraction);
                    windowController.panelState.setFraction(trackingFraction);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float velocity = 0;
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    velocity = velocityTracker.getYVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                if (tracking) {
                    tracking = false;
                    // A quick pull or one past a third of the content opens the window.
                    if (velocity > 1000 || (velocity > -1000 && trackingFraction > 0.3f)) {
                        animateExpand(velocity, batchExpandListener);
                    } else {
                        collapse();
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap outside the content closes the control centre.
                    collapse();
                }
                break;
        }
        if (velocityTracker != null) velocityTracker.addMovement(event);
        return true;
    }
}
