/*
 * Extends the notification-window controller so it can also run a separate control-center panel
 * window and, while ControlCenterSettings.ccLayoutEnabled is on, a thin touch-catching overlay
 * along the top of the screen. Two flags choose the route: notificationCenterMode decides whether
 * the inherited notification window is added, and controlCenterEnabled decides whether a control
 * panel is inflated and attached through a PanelWindowController. Many overrides defer to the
 * parent only in notification-center mode and otherwise act on the control panel.
 * updateWindowLayout must run after each flag change so that the overlay, the status bar height
 * and the collapse state stay in step; while the overlay exists statusBarHeight rests at 0 and its
 * real value sits in savedStatusBarHeight.
 */
package com.welvelia.shades.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import androidx.annotation.Keep;

import app.animation.interp.PanelWindowController;
import app.animation.state.ControlCenterSettings;
import app.animation.state.MediaControls;
import app.animation.state.PanelSettings;
import app.animation.state.SettingsDefaults;
import app.panel.NotificationEventForwarder;
import app.panel.NotificationWindow;
import app.panel.TouchGestureHandler;
import app.panel.TouchInterceptView;
import app.toast.ToastBuilder;
import app.ui.DisplayUtils;
import app.ui.SwipeDetector;
import elmelia.BlurStrategy;
import elmelia.ProjectionBlur;
import elmelia.WindowFlagBlur;
import ui.edge.EdgeTriggerView;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.NLService1;
import com.welvelia.shades.panel.cc.ControlPanelContentView;
import com.welvelia.shades.panel.cc.ControlPanelWindowView;
import com.welvelia.shades.panel.cc.QSControlCenterTileLayout;
import com.welvelia.shades.panel.qs.QSPanel;
import com.welvelia.shades.panel.qs.QSTile;
import com.welvelia.shades.stack.ScrimAlphaController;
import com.welvelia.shades.stack.ScrimView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MiPanelManager extends NotificationWindow {
    /**
     * Controller of the control-center window; built in setControlPanelEnabled(true) and set back
     * to null when the panel is disabled.
     */
    public PanelWindowController panelWindow;
    public ControlPanelWindowView controlPanelView;
    /**
     * Top-of-screen overlay that takes touches and gestures; non-null only while
     * statusBarWindowEnabled is true.
     */
    public TouchInterceptView statusBarWindow;
    /**
     * When true, the inherited notification window is added and the parent handles most calls;
     * otherwise the control panel stands alone.
     */
    public boolean notificationCenterMode;
    public boolean statusBarWindowEnabled;
    public boolean controlCenterEnabled;
    public TouchGestureHandler dualPanelSwipeHelper;
    public NotificationEventForwarder controlCenterListener;
    public boolean hideContent;
    /**
     * Layout params of statusBarWindow, created and dropped together with it.
     */
    public WindowManager.LayoutParams windowLayoutParams;
    /**
     * Real status bar height, kept aside while statusBarHeight is forced to 0 for the overlay
     * layout.
     */
    public int savedStatusBarHeight;

    @Keep
    public MiPanelManager(Context context, Handler mainHandler, int color) {
        super(context, mainHandler, color);
        // Queued on the handler; it reapplies fullscreen only when both panels are collapsed (or
        // absent) and panelState still equals savedPanelState.
        pendingRunnable = new Runnable() {
            @Override
            public final void run() {
                if (notificationPanel == null || notificationPanel.isFullyCollapsed()) {
                    if (controlPanelView == null || controlPanelView.isCollapsed()) {
                        if (panelState.equals(savedPanelState)) {
                            updateFullScreen(true);
                        }
                    }

                }
            }
        };
        try {
            // Sets View's static sThrowOnInvalidFloatProperties to false through reflection; if
            // the field cannot be found or set, the error is swallowed and construction goes on.
            Field field = View.class.getDeclaredField("sThrowOnInvalidFloatProperties");
            field.setAccessible(true);
            field.set(null, false);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void setBrightness(float screenBrightness) {
        // In notification-center mode the parent window takes the brightness; otherwise the value
        // goes into the control panel window's params and is pushed through its WindowManager,
        // with any layout error ignored.
        if (notificationCenterMode) {
            super.setBrightness(screenBrightness);
        } else {
            WindowManager.LayoutParams params = panelWindow.layoutParams;
            params.screenBrightness = screenBrightness;
            try {
                panelWindow.windowManager.updateViewLayout(panelWindow.panelView, params);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public final void setBlurAmount(float value) {
        super.setBlurAmount(value);
        // The control panel's blur listener gets the scale when no notification window exists, or
        // when the blur is the window-flag kind.
        if (controlCenterEnabled && (!notificationCenterMode || blurEffect instanceof WindowFlagBlur)) {
            BlurStrategy manager = panelWindow.panelState.alphaListener;
            if (manager != null) {
                manager.setScale(value);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void updateFullScreen(boolean fullscreen) {
        // Without the control-center layout there is no overlay, so the parent's handling is used
        // unchanged.
        if (!ControlCenterSettings.ccLayoutEnabled) {
            super.updateFullScreen(fullscreen);
            return;
        }
        // Edge triggers hide on entering fullscreen and reappear on leaving it unless hideOnStart
        // is set; this runs even when the rest of the method returns early.
        if (!triggersManager.triggerViews.isEmpty() && triggersManager.pendingShow) {
            if (fullscreen) {
                triggersManager.hideTriggers();
            } else if (!triggersManager.hideOnStart) {
                triggersManager.showTriggers();
            }
        }
        // Returns when keepOpen forbids going fullscreen, when the state is already the same, or
        // while pendingRunnable is still queued.
        if (keepOpen && fullscreen || this.fullScreen == fullscreen || handler.hasCallbacks(pendingRunnable))
            return;
        this.fullScreen = fullscreen;
        if (panelView != null) {
            panelView.getHeadsUpManager().isFullscreen = this.fullScreen;
        }
        if (statusBarWindowEnabled) {
            statusBarWindow.setFullScreen(this.fullScreen);

        }
        // statusBarHeight is briefly restored so updatePanelHeight measures with the real height,
        // then reset to 0, its resting value while the overlay exists.
        statusBarHeight = savedStatusBarHeight;
        updatePanelHeight();
        statusBarHeight = 0;
        if (statusBarWindowEnabled) {
            // The overlay shrinks to collapsedHeight in fullscreen and otherwise spans the saved
            // status bar height; with collapsedHeight 10 and a saved 72, entering fullscreen sets
            // height 10, and the window is laid out again only when the height actually changed.
            int newHeight = this.fullScreen ? collapsedHeight : savedStatusBarHeight;
            if (windowLayoutParams.height != newHeight) {
                windowLayoutParams.height = newHeight;
                try {
                    windowManager.updateViewLayout(statusBarWindow, windowLayoutParams);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    @Override
    public final void updatePanelHeight() {
        super.updatePanelHeight();
        // The overlay's swipe threshold follows collapsedHeight after every panel height update.
        if (statusBarWindowEnabled) {
            SwipeDetector swipeDetector = statusBarWindow.systemGestureListener;
            if (swipeDetector != null) {
                swipeDetector.swipeDistance = collapsedHeight;
            }
        }
    }

    @Override
    public final void setBackgroundType(String s) {
        // The control panel window is handed the same blur strategy the parent just chose.
        super.setBackgroundType(s);
        if (controlCenterEnabled) {
            panelWindow.setBlurManager(blurEffect);
        }
    }

    @Override
    public final void updateGestureListener() {
        super.updateGestureListener();
        if (statusBarWindowEnabled) {
            // With removeInFullscreen set, the overlay gets no gesture listener at all.
            statusBarWindow.setSystemGestureListener(removeInFullscreen ? null : createGestureDetector());
        }
    }

    public final void applyOverrideStock(SharedPreferences sharedPreferences) {
        // The accessibility service takes over stock expansion only when both "use_cc" and
        // "use_nc" are on (both default true); then "override_stock" decides. The context must be
        // an MAccessibilityService or the cast throws.
        if (sharedPreferences.getBoolean("use_cc", true) && sharedPreferences.getBoolean("use_nc", true)) {
            ((MAccessibilityService) context).expandPending = sharedPreferences.getBoolean("override_stock", true);
        } else {
            ((MAccessibilityService) context).expandPending = false;
        }
    }

    public final void updateWindowLayout() {
        // With the overlay, it is pointed at both panels and relaid, and a nonzero statusBarHeight
        // is moved into savedStatusBarHeight before being zeroed; without the overlay, the real
        // height is read again from DisplayUtils.
        if (statusBarWindowEnabled) {
            statusBarWindow.setStatusBarWindowView(panelView);
            statusBarWindow.setControlCenter(controlPanelView);
            // The full-width adjustment applies only when both the notification panel and the
            // control panel exist.
            statusBarWindow.setIsFullWidthAndAdjust(notificationPanel != null && controlPanelView != null);
            try {
                windowManager.updateViewLayout(statusBarWindow, windowLayoutParams);
            } catch (Throwable ignored) {
            }
            // The nonzero check keeps the earlier saved height when a previous call had already
            // zeroed statusBarHeight.
            if (statusBarHeight != 0) {
                savedStatusBarHeight = statusBarHeight;
            }
            statusBarHeight = 0;
            // In notification-center mode notificationPanel is dereferenced here without a null
            // check.
            if (notificationCenterMode && notificationPanel.isFullyCollapsed()) {
                collapseWindow();
            }
        } else {
            statusBarHeight = DisplayUtils.getStatusBarHeight(context);
            if (panelView != null) {
                updatePanelHeight();
                collapseWindow();
            }
        }
        // The notification panel gets the final height, which is 0 whenever the overlay exists.
        if (notificationPanel != null) {
            notificationPanel.setStatusBarHeight(statusBarHeight);
        }
    }

    public final void setControlPanelEnabled(boolean enabled) {
        // Returns at once when the state is unchanged, so repeated calls do not inflate a second
        // panel.
        if (controlCenterEnabled == enabled) {
            return;
        }
        controlCenterEnabled = enabled;
        if (controlCenterEnabled) {
            // Media controls are set up once, before the panel is inflated.
            if (MediaControls.panelHolder == null) {
                MediaControls.init(context, null);
            }
            // Without the notification window this class installs the notification listener and
            // loads the panel colors for the current night mode itself.
            if (!notificationCenterMode) {
                // may create controlCenterListener
                attachService();
                PanelSettings.loadColors(PreferenceManager.getDefaultSharedPreferences(context), DisplayUtils.isNightMode(context.getResources()));
            }
            // A fresh view is inflated on each enable and attached to the controller below, which
            // is published through SettingsDefaults.controlPanel.
            controlPanelView = (ControlPanelWindowView) View.inflate(context, R.layout.control_panel, null);
            if (panelWindow == null) {
                panelWindow = new PanelWindowController(
                        context, new ScrimAlphaController((ScrimView) controlPanelView.findViewById(R.id.scrim_behind)),
                        triggersManager
                );
                SettingsDefaults.controlPanel = panelWindow;
            }
            panelWindow.attachPanel(controlPanelView);
            // The window bridge is set only outside notification-center mode;
            // setNotificationCenterMode swaps it later.
            if (!notificationCenterMode) {
                controlPanelView.setWindowBridge(this);
            }
            controlPanelView.getContent().setDualPanelSwipeHelper(dualPanelSwipeHelper);

        } else {
            controlPanelView = null;
            // A failed removal is ignored, but the view reference and attached flag are cleared
            // regardless.
            if (panelWindow != null && panelWindow.attached) {
                try {
                    panelWindow.windowManager.removeViewImmediate(panelWindow.panelView);
                } catch (Throwable ignored) {
                }
                panelWindow.panelView = null;
                panelWindow.attached = false;
            }
            panelWindow = null;
            SettingsDefaults.controlPanel = null;
        }
        // Layout is reconciled first; then triggers of target class 1 are pointed at the new
        // panel, or at null when it was disabled.
        updateWindowLayout();
        if (triggersManager != null) {
            triggersManager.secondaryTarget = controlPanelView;
            for (EdgeTriggerView trigger : triggersManager.triggerViews) {
                if (trigger.getTargetClass() == 1) {
                    trigger.setTargetView(controlPanelView);
                }
            }
        }
        // settingsManager gets the panel's content view, or null when the panel is gone.
        settingsManager.controlPanel = controlPanelView != null
                ? (ControlPanelContentView) controlPanelView.findViewById(R.id.control_panel_content)
                : null;
    }


    public final void setNotificationCenterMode(SharedPreferences sharedPreferences, boolean notificationMode) {
        // Turning the mode on adds the notification window and drops the control panel's bridge;
        // turning it off removes the window, clears settingsManager.panelHost and hands the bridge
        // back to this class.
        if (notificationCenterMode == notificationMode)
            return;
        notificationCenterMode = notificationMode;
        if (notificationCenterMode) {
            addWindow(sharedPreferences);
            if (controlCenterEnabled && controlPanelView != null) {
                controlPanelView.setWindowBridge(null);
            }
        } else {
            removeWindow();
            settingsManager.panelHost = null;
            if (controlCenterEnabled && controlPanelView != null) {
                controlPanelView.setWindowBridge(this);
            }
        }
        updateWindowLayout();
    }

    public final void updateStatusBarWindow() {
        // The overlay is created or removed only when ccLayoutEnabled differs from the current
        // state.
        if (statusBarWindowEnabled != ControlCenterSettings.ccLayoutEnabled) {
            statusBarWindowEnabled = ControlCenterSettings.ccLayoutEnabled;
            if (ControlCenterSettings.ccLayoutEnabled) {
                statusBarWindow = new TouchInterceptView(context);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                statusBarWindow.notificationCenterFirst = defaultSharedPreferences.getBoolean("nc_first", true);
                // Fraction of the overlay width (default 0.5) that onDragEnd uses to split the two
                // sides.
                statusBarWindow.touchAreaFraction = defaultSharedPreferences.getFloat("touch_area_fraction", 0.5F);
                statusBarWindow.setSystemGestureListener(removeInFullscreen ? null : createGestureDetector());
                // Its first height is statusBarHeight, read before updateWindowLayout zeroes it;
                // the flags keep it unfocusable, let touches outside pass on, show it over the
                // lock screen and allow layout beyond the screen bounds.
                windowLayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        statusBarHeight,
                        0, 0,
                        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                WindowManager.LayoutParams.FLAG_SPLIT_TOUCH,
                        PixelFormat.TRANSLUCENT);
                windowLayoutParams.gravity = Gravity.TOP;
                windowLayoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                // Short-edges cutout mode lets the overlay extend into a display cutout.
                windowLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                try {
                    windowManager.addView(statusBarWindow, windowLayoutParams);
                } catch (Throwable t) {
                    // If adding fails, a long toast is shown instead of rethrowing.
                    ToastBuilder.makeText(context,
                            R.string.unfortunatley_somthing_worng_contact_the_developer,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    windowManager.removeViewImmediate(statusBarWindow);
                } catch (Throwable ignored) {
                }
                statusBarWindow = null;
                windowLayoutParams = null;
            }
            updateWindowLayout();
        }
    }

    @Override
    public final void onIndex(int index) {
        // With the notification window, the parent runs and the overlay then moves the height it
        // set into savedStatusBarHeight; otherwise controlPanelView must be non-null, a
        // non-window-flag blur gets its display updated, and a projection blur also collapses the
        // panels.
        if (panelView != null) {
            super.onIndex(index);
            if (statusBarWindowEnabled) {
                savedStatusBarHeight = statusBarHeight;
                statusBarHeight = 0;
            }
        } else {
            BlurStrategy panelBlur = controlPanelView.blurEffect;
            if (panelBlur != null && !(panelBlur instanceof WindowFlagBlur)) {
                blurEffect.updateDisplay(windowManager);
                if (blurEffect instanceof ProjectionBlur) {
                    collapseIfOpen();
                }
            }
        }
    }

    @Override
    public final void addWindow(SharedPreferences sharedPrefs) {
        // In notification-center mode the parent adds the window and its panel receives the shared
        // swipe helper; otherwise only preferences are loaded into settingsManager.
        if (notificationCenterMode) {
            super.addWindow(sharedPrefs);
            if (notificationPanel != null) {
                ((NotificationPanelView) notificationPanel).setDualPanelSwipeHelper(dualPanelSwipeHelper);
            }
        } else {
            settingsManager.loadPreferences(context, sharedPrefs);
        }
    }

    @Override
    public final void attachService() {
        // With the QS media player on, no notification window and a connected listener service, a
        // forwarder is created once, reused and installed, and the parent is skipped; without a
        // connected service the forwarder is dropped and the parent attaches.
        if (PanelSettings.qsMediaPlayer) {
            if (!notificationCenterMode && NLService1.connectedInstance != null) {
                if (MediaControls.panelHolder == null) {
                    MediaControls.init(context, null);
                }
                if (PanelSettings.qsMediaPlayer && controlCenterListener == null) {
                    controlCenterListener = new NotificationEventForwarder(context);

                }
                NLService1.connectedInstance.setListener(controlCenterListener);
                return;
            }
            controlCenterListener = null;
        }
        super.attachService();
    }

    @Override
    public final void setPanelTouchDisabled(boolean disableTouch) {
        // The parent handles touch while the notification panel is open; for the control panel, a
        // non-window-flag blur blocks touch on the view, otherwise the scrim is hidden or shown,
        // posted to its view's queue.
        if (notificationCenterMode && !notificationPanel.isFullyCollapsed()) {
            super.setPanelTouchDisabled(disableTouch);
        } else if (controlPanelView != null) {
            BlurStrategy panelBlur = controlPanelView.blurEffect;
            if (panelBlur != null && !(panelBlur instanceof WindowFlagBlur)) {
                controlPanelView.setDisableTouch(disableTouch);
            } else {
                ScrimAlphaController alphaManager = panelWindow.panelState;
                alphaManager.scrimView.post(() -> alphaManager.scrimView.setVisibility(disableTouch ? View.INVISIBLE : View.VISIBLE));
            }
        } else {
            super.setPanelTouchDisabled(disableTouch);
        }
    }

    @Override
    public final void collapseIfOpen() {
        // Both panels are collapsed: the notification panel only when its window exists, the
        // control panel through its static callback.
        if (notificationCenterMode) {
            super.collapseIfOpen();
        }
        if (controlCenterEnabled && ControlPanelWindowView.collapseCallback != null) {
            ControlPanelWindowView.collapseCallback.run();
        }
    }

    @Override
    public final void onDragEnd(float alpha) {
        if (statusBarWindowEnabled) {
            // The drop point as a fraction of the overlay width is compared with
            // touchAreaFraction; 300 on a 1000-wide overlay with fraction 0.5 gives 0.3, so
            // expandNotifications is true, and hidePanel runs when notificationCenterFirst is also
            // true, expandPanel otherwise.
            boolean expandNotifications = alpha / statusBarWindow.getWidth() <= statusBarWindow.touchAreaFraction;
            if (statusBarWindow.notificationCenterFirst == expandNotifications) {
                hidePanel();
            } else {
                expandPanel();
            }
        } else {
            hidePanel();
        }
    }

    @Override
    public final void expandPanel() {
        if (controlCenterEnabled) {
            // The expand state is prepared before the animation starts; batchExpandListener is
            // passed as its listener.
            controlPanelView.prepareExpand();
            controlPanelView.animateExpand(80.0F, controlPanelView.batchExpandListener);
        } else {
            super.expandPanel();
        }
    }

    @Override
    public final int getHalfWidth() {
        if (notificationCenterMode)
            return super.getHalfWidth();

        // Without the notification window, half of the control panel's width is returned, or 0
        // when no panel exists.
        return controlPanelView != null ? controlPanelView.getWidth() / 2 : 0;
    }

    @Override
    public final Drawable getTileIcon(String title) {
        // Only in collapseAnimationState 2 are icons read from the control panel's tiles: the
        // first record whose tileSpec equals the title wins, and null is returned when none
        // matches or it has no icon, without asking the parent.
        if (controlCenterEnabled && controlPanelView.collapseAnimationState == 2) {
            QSControlCenterTileLayout controlCenter = controlPanelView.findViewById(R.id.quick_tile_layout);
            ArrayList<QSPanel.TileRecord> records = controlCenter.records;
            QSTile tile = null;
            for (int i = 0; i < records.size(); i++) {
                if (title.equals(records.get(i).tile.tileSpec)) {
                    tile = records.get(i).tile;
                    break;
                }
            }
            if (tile != null) {
                QSTile.Icon icon = tile.state.icon;
                if (icon != null)
                    return icon.getDrawable(context);
            }
            return null;
        }
        return super.getTileIcon(title);
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        // On API 30 and below the parent decides; on newer versions the system status bar is
        // collapsed only when the notification panel is fully collapsed, no system heads-up came
        // in the last 500 ms, a touch is active, and the event text is not a single item.
        if (Build.VERSION.SDK_INT <= 30) {
            super.onAccessibilityEvent(event);
        } else if (notificationPanel != null && notificationPanel.isFullyCollapsed() &&
                (panelView.getLastSystemHuTime() <= 0 ||
                        System.currentTimeMillis() - panelView.getLastSystemHuTime() >= 500) &&
                (panelView.touchActive || TouchInterceptView.consumedByControl) && event.getText().size() != 1) {
            ((MAccessibilityService) context).collapseStatusBar();
            // Command 1 or 2 is sent depending on which overlay flag recorded the touch; with
            // neither set nothing is sent.
            if (TouchInterceptView.consumedByNotification) {
                MAccessibilityService.sendCommand(context, 1);
            } else if (TouchInterceptView.consumedByControl) {
                MAccessibilityService.sendCommand(context, 2);
            }
        }
    }

    @Override
    public final boolean isPanelShown() {
        if (controlCenterEnabled) {
            // With the control panel, the result requires it to be collapsed and, in
            // notification-center mode, the parent's answer too.
            return controlPanelView.isCollapsed() && (!notificationCenterMode || super.isPanelShown());
        }
        return super.isPanelShown();
    }

    @Override
    public final void destroy() {
        // After the parent tears down, the parent's listener is restored if this class had
        // installed its own, then both extra windows are removed with errors ignored.
        super.destroy();
        if (controlCenterListener != null) {
            controlCenterListener = null;
            super.attachService();
        }
        if (panelWindow != null && panelWindow.attached) {
            try {
                panelWindow.windowManager.removeViewImmediate(panelWindow.panelView);
            } catch (Throwable ignored) {
            }
            panelWindow.panelView = null;
            panelWindow.attached = false;
        }
        if (statusBarWindowEnabled) {
            try {
                windowManager.removeViewImmediate(statusBarWindow);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public final void setLockscreenPublic(boolean lockscreenPublic) {
        if (notificationCenterMode) {
            super.setLockscreenPublic(lockscreenPublic);
        }
        // The control panel content follows the lock screen state only when hideContent is on.
        if (controlCenterEnabled && hideContent) {
            controlPanelView.getContent().setOnLockscreen(lockscreenPublic);
        }
        // Without the notification window, removeOnLockscreen toggles the layout flags of the
        // overlay and control panel instead.
        if (removeOnLockscreen && !notificationCenterMode && controlCenterEnabled) {
            setLayoutNoLimits(lockscreenPublic);
        }
    }

    @Override
    public final void loadPreferences(SharedPreferences sharedPreferences) {
        super.loadPreferences(sharedPreferences);
        // A new swipe helper is built on every load; addWindow and setControlPanelEnabled pass
        // this instance to the panels.
        dualPanelSwipeHelper = new TouchGestureHandler(context, triggersManager);
        dualPanelSwipeHelper.slideAnim = sharedPreferences.getBoolean("use_slide_anim", false);
        settingsManager.panelManager = this;
        // Set directly, not through setNotificationCenterMode, so no window is added here; it is
        // forced true when the control-center layout is off.
        notificationCenterMode = !ControlCenterSettings.ccLayoutEnabled || sharedPreferences.getBoolean("use_nc", true);
        hideContent = sharedPreferences.getBoolean("hideContent", true);
    }

    @Override
    public final void removeWindow() {
        // Clears the notification-side targets: the primary target and each trigger of target
        // class 0.
        super.removeWindow();
        triggersManager.primaryTarget = null;
        for (EdgeTriggerView trigger : triggersManager.triggerViews) {
            if (trigger.getTargetClass() == 0) {
                trigger.setTargetView(null);
            }
        }
    }

    @Override
    public final void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // The focusable flag of the control panel window is changed only in collapseAnimationState
        // 2, and the update is not wrapped in a try.
        if (controlCenterEnabled && controlPanelView.collapseAnimationState == 2) {
            if (focusable) {
                panelWindow.layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                panelWindow.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            panelWindow.windowManager.updateViewLayout(panelWindow.panelView, panelWindow.layoutParams);
        }
    }

    @Override
    public final void setLayoutNoLimits(boolean layoutInScreen) {
        super.setLayoutNoLimits(layoutInScreen);
        // The overlay becomes untouchable while layoutInScreen is true and is laid out again only
        // when its flags actually changed.
        if (statusBarWindowEnabled) {
            int old = windowLayoutParams.flags;
            if (layoutInScreen) {
                windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            } else {
                windowLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }
            if (old != windowLayoutParams.flags)
                try {
                    windowManager.updateViewLayout(statusBarWindow, windowLayoutParams);
                } catch (Throwable ignored) {
                }
        }
    }
}
