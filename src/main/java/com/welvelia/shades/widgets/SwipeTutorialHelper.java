/*
 * Shows a full-screen tutorial as an accessibility overlay window and removes it again.
 * showTutorial inflates the tutorial layout and adds it to the window manager. onFinishInflate
 * sets the height of the first step's first child to the status bar height and wires the button in
 * each of the two steps. The first step's button goes to TutorialClickListener, which hands over
 * to the second step, and the second step's button removes the window. While attached, the view
 * listens for close-dialog and screen-off broadcasts and removes itself on any of them.
 */
package com.welvelia.shades.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import app.ui.DisplayUtils;

import com.welvelia.micontrolcenter.R;

public class SwipeTutorialHelper extends FrameLayout {
    public static final int DEFAULT_FLAGS;

    static {
        int flags = 0;
        DEFAULT_FLAGS = flags;
    }

    public final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissTutorial(SwipeTutorialHelper.this);
        }
    };

    public SwipeTutorialHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes the helper, as a window, from the window manager of the context the view was created
     * with.
     */
    public static void dismissTutorial(SwipeTutorialHelper helper) {
        ((WindowManager) helper.mContext.getSystemService(Context.WINDOW_SERVICE)).removeView(helper);
    }

    /**
     * Exposes the view's context to TutorialClickListener, which passes it on to
     * MAccessibilityService.sendCommand.
     */
    public static Context getHostContext(SwipeTutorialHelper helper) {
        return helper.mContext;
    }

    @Keep
    public static void showTutorial(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = manager.getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getRealSize(size);
        // The window height is the longer side of the real screen size, so it covers the screen in
        // either orientation; a 1080x2400 screen gives 2400.
        int height = Math.max(size.x, size.y);

        // An accessibility overlay window; the system accepts this type only from an accessibility
        // service's context.
        int windowType = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        // The window is not focusable and not touch-modal, so keys go elsewhere and touches
        // outside it reach the windows behind; the layout flags let it extend over the status bar
        // area.
        int flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        WindowManager.LayoutParams layoutParams =
                new WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height,
                        0,
                        0,
                        windowType,
                        flags,
                        PixelFormat.TRANSLUCENT);
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        layoutParams.gravity = Gravity.TOP;
        // Lets the window extend into a display cutout on the short edges.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // A failed inflate or addView is only printed, and no tutorial appears.
        try {
            View layout = LayoutInflater.from(context).inflate(R.layout.swipe_tutorial_layout, null, false);
            manager.addView(layout, layoutParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any of these three actions makes closeReceiver remove the tutorial window.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_close_app_dialogs");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        try {
            // Registration errors are swallowed; an unregister in onDetachedFromWindow for a
            // receiver that was never registered is swallowed the same way.
            mContext.registerReceiver(closeReceiver, filter);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            mContext.unregisterReceiver(closeReceiver);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Expects child 0 to be a ViewGroup holding the first step and child 1 the second step,
        // each with a button1; any other structure fails here with a cast or null error.
        ViewGroup tutorialGroup = (ViewGroup) getChildAt(0);
        View tutorialGroup2 = getChildAt(1);
        View layer = tutorialGroup.getChildAt(0);
        layer.getLayoutParams().height = DisplayUtils.getStatusBarHeight(mContext);
        layer.requestLayout();

        tutorialGroup.findViewById(android.R.id.button1)
                .setOnClickListener(new TutorialClickListener(this, tutorialGroup, tutorialGroup2));
        // Disabling the button first keeps a second tap from calling dismissTutorial again.
        tutorialGroup2.findViewById(android.R.id.button1).setOnClickListener(v -> {
            v.setEnabled(false);
            dismissTutorial(SwipeTutorialHelper.this);
        });

    }

}
