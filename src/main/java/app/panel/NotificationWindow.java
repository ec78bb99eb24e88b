/*
 * Builds and runs an overlay window that hosts the notification and quick-settings panel, plus a
 * one-pixel probe window whose screen position tells whether the status bar is hidden. The panel
 * window switches between three heights: statusBarHeight while idle, collapsedHeight while an app
 * is full screen, and expandedHeight while the panel is shown. showPanel, collapseWindow and
 * updateFullScreen move between these heights and push each change through updateLayout. The
 * constructor runs in a fixed order: triggers and preferences, settingsManager, addWindow, then
 * the blur background, the probe window and the broadcast receivers. panelView, notificationPanel
 * and layoutParams exist only between addWindow and removeWindow, which the attached flag tracks,
 * and destroy tears everything down.
 */
package app.panel;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.IWindowManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.animation.state.ControlCenterSettings;
import app.animation.state.PanelSettings;
import app.animation.state.PreferenceChangeRelay;
import app.animation.state.SettingsDefaults;
import app.ui.DisplayUtils;
import app.ui.FingerprintAuthHelper;
import app.ui.ForegroundServiceHelper;
import app.ui.IndexListener;
import app.ui.NotificationFactory;
import app.ui.SwipeDetector;
import elmelia.BlurStrategy;
import elmelia.ImageBlurEffect;
import elmelia.ProjectionBlur;
import elmelia.ProjectionStopper;
import elmelia.WindowFlagBlur;
import ui.edge.EdgeTriggerManager;
import ui.edge.EdgeTriggerView;
import app.toast.ToastBuilder;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.NLService1;
import com.welvelia.shades.panel.MiPanelManager;
import com.welvelia.shades.panel.NotificationPanelView;
import com.welvelia.shades.panel.QuickSettingsPanelView;
import com.welvelia.shades.panel.qs.QSTile;
import com.welvelia.shades.stack.ScrimAlphaController;

import java.util.ArrayList;

public class NotificationWindow implements IndexListener {
  public final Context context;
  public final Handler handler;
  public final WindowManager windowManager;
  public final IWindowManager windowManagerService;
  /**
   * Longer side of the real display, e.g. 2400 for a 1080x2400 screen, so the expanded height
   * spans the screen in either orientation.
   */
  public final int screenSize;
  public ControlCenterSettings settingsManager;
  /**
   * Height of the window while the panel is shown; showPanel and LayoutListener compare
   * layoutParams.height with it to tell whether the window is open.
   */
  public int expandedHeight;
  public int statusBarHeight;
  /**
   * Idle height while fullScreen is true: half of statusBarHeight, or 0 when removeInFullscreen is
   * set; updatePanelHeight recomputes it.
   */
  public int collapsedHeight;
  /**
   * Last full-screen state that updateFullScreen accepted; it decides whether the idle height is
   * collapsedHeight or statusBarHeight.
   */
  public boolean fullScreen;
  public boolean removeInFullscreen;
  public boolean removeOnLockscreen;
  public int orientationState = 0;
  public boolean autoCollapse = true;
  public boolean touchDisabled;
  /**
   * While this ExpandRunnable is queued on handler, updateFullScreen returns before changing any
   * window state.
   */
  public Runnable pendingRunnable;
  /**
   * True between a completed addWindow and removeWindow; the panel fields are null outside that
   * span, so most methods check this first.
   */
  public boolean attached;
  /**
   * Decides whether showPanel clears flag bit 8; updateFocusFlags keeps it the inverse of
   * keepOpen.
   */
  public boolean focusable = true;
  public boolean imeVisible;
  public View trackingView;
  public WindowManager.LayoutParams layoutParams;
  /**
   * When set, updateFullScreen never enters full screen, and LayoutListener keeps probing even
   * while the window is expanded.
   */
  public boolean keepOpen;
  public NotificationController panelView;
  public QuickSettingsPanelView notificationPanel;
  public BlurStrategy blurEffect;
  public FingerprintAuthHelper fingerprintController;
  /**
   * Stops registerUnlockReceiver from queuing a second retry or receiver; it is cleared once
   * fingerprint listening restarts.
   */
  public boolean retryScheduled;
  public final String homePackage;
  public EdgeTriggerManager triggersManager;
  public NoRespondReceiver screenOffReceiver;
  public ScreenStateReceiver userPresentReceiver;
  public final UnlockReceiver unlockReceiver;
  public final ClearFlagRunnable clearFlagReceiver;
  /**
   * ExpandRunnable enters full screen only when these two strings are equal.
   */
  public String panelState = "";
  public String savedPanelState = "";
  public final ActivityLauncher settingsDefaults = SettingsDefaults.activityLauncher;
  public long timestamp;

  public NotificationWindow(Context context, Handler handler, int height) {
    // Because of this cast, only MiPanelManager instances can be built; the helper objects take
    // that type and read this window's fields through it.
    MiPanelManager manager = (MiPanelManager) this;
    unlockReceiver = new UnlockReceiver(manager);
    clearFlagReceiver = new ClearFlagRunnable(manager);

    this.context = context;
    this.handler = handler;
    this.statusBarHeight = height;
    pendingRunnable = new ExpandRunnable(manager);

    Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
    // Package of the default home-screen activity, resolved once at construction.
    homePackage = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;

    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    windowManagerService = WindowManagerGlobal.getWindowManagerService();
    this.triggersManager = new EdgeTriggerManager(context, windowManager);

    Display display = windowManager.getDefaultDisplay();
    Point point = new Point();
    display.getRealSize(point);
    screenSize = Math.max(point.x, point.y);
    expandedHeight = screenSize;
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    triggersManager.loadTriggers(prefs);
    EdgeTriggerManager vibrateTriggers = triggersManager;
    // The vibrate preference is stored on the trigger manager and copied to each trigger view
    // loaded so far.
    boolean vibrate = vibrateTriggers.shouldVibrate = prefs.getBoolean("trigger_vibrate", false);
    for (EdgeTriggerView triggerView : vibrateTriggers.triggerViews) {
      triggerView.setShouldVibrate(vibrate);
    }
    EdgeTriggerManager homeTriggers = triggersManager;
    boolean onlyHome = prefs.getBoolean("trigger_only_home", false);
    // With trigger_only_home set, the triggers start hidden; outside edit mode they are shown or
    // hidden now, and hideOnStart later stops updateFullScreen and setImeVisible from showing them
    // again.
    if (!homeTriggers.triggerViews.isEmpty()) {
      homeTriggers.hideOnStart = onlyHome;
      if (!homeTriggers.editMode) {
        if (onlyHome) {
          homeTriggers.hideTriggers();
        } else {
          homeTriggers.showTriggers();
        }
      }
    }
    // pendingShow makes updateFullScreen hide the triggers in full screen; pendingHide makes
    // setImeVisible hide them while the keyboard is up.
    triggersManager.pendingShow = prefs.getBoolean("trigger_remove_fullscreen", false);
    triggersManager.pendingHide = prefs.getBoolean("trigger_remove_keyboard", false);
    // This must be created before addWindow, which returns early while settingsManager is null.
    this.settingsManager = new ControlCenterSettings(new SettingsHost(manager), prefs);
    // loadPreferences runs first so that removeInFullscreen is already set when addWindow installs
    // the gesture listener.
    loadPreferences(prefs);
    addWindow(prefs);
    // With the control-center layout on, the use_cc preference decides whether the control panel
    // is enabled, and the panel switches to control-center mode.
    if (ControlCenterSettings.ccLayoutEnabled) {
      manager.setControlPanelEnabled(prefs.getBoolean("use_cc", true));
      QuickSettingsPanelView panel = manager.notificationPanel;
      if (panel != null) {
        ((NotificationPanelView) panel).setControlCenterMode(true);
      }
    }
    manager.updateStatusBarWindow();
    // This runs after addWindow because live blur needs panelView and layoutParams.
    setBackgroundType(prefs.getString("bg_type", "color"));
    setBlurAmount(prefs.getFloat("blur_amount", 1.0F));

    int type = Build.VERSION.SDK_INT;
    // 1px probe window whose on-screen position tells whether the status bar is hidden
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 1, 2032, 24, -1);
    params.gravity = Gravity.TOP;
    params.x = 0;
    params.y = 0;
    params.softInputMode = 16;

    DisplayCutout cutout;
    // Same cutout choice as addWindow: mode 3 when an API 30+ display reports a cutout, otherwise
    // mode 1.
    if (type >= Build.VERSION_CODES.R && (cutout = windowManager.getDefaultDisplay().getCutout()) != null && cutout.getBoundingRects().size() > 0) {
      params.layoutInDisplayCutoutMode = 3;
    } else {
      params.layoutInDisplayCutoutMode = 1;
    }

    int[] location = new int[2];
    trackingView = new View(context);
    // The listener reuses this one array on every layout pass to read the probe's screen position.
    trackingView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(manager, location));

    // A failed addView only shows a toast; construction goes on, and the probe then never reports
    // positions.
    try {
      windowManager.addView(trackingView, params);
    } catch (Exception e) {
      ToastBuilder.makeText(context, context.getResources().getText(R.string.unfortunatley_somthing_worng_contact_the_developer), Toast.LENGTH_LONG).show();
    }

    // Registration failures are swallowed, and destroy likewise ignores errors when it
    // unregisters.
    try {
      this.screenOffReceiver = new NoRespondReceiver((MiPanelManager) this);
      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
      filter.addAction(Intent.ACTION_SCREEN_OFF);
      context.registerReceiver(screenOffReceiver, filter);

      userPresentReceiver = new ScreenStateReceiver((MiPanelManager) this);
      IntentFilter userPresentFilter = new IntentFilter();
      userPresentFilter.addAction(Intent.ACTION_USER_PRESENT);
      userPresentFilter.addAction(Intent.ACTION_SCREEN_OFF);
      userPresentFilter.addAction(Intent.ACTION_SCREEN_ON);
      context.registerReceiver(userPresentReceiver, userPresentFilter);
    } catch (Throwable ignored) {
    }
  }

  /**
   * Needs layoutParams, so it is only valid between addWindow and removeWindow.
   */
  public void setBrightness(float brightness) {
    layoutParams.screenBrightness = brightness;
    updateLayout();
  }

  public void setBlurAmount(float amount) {
    // Does nothing when no blur effect is active.
    if (blurEffect != null) {
      blurEffect.setScale(amount);
    }
  }

  @SuppressLint("NewApi")
  public void updateFullScreen(boolean fullscreen) {
    // Trigger visibility is updated before the early return, so it follows every probe report even
    // when the window state stays the same.
    EdgeTriggerManager manager = triggersManager;
    if (!manager.triggerViews.isEmpty() && manager.pendingShow) {
      if (fullscreen) {
        manager.hideTriggers();
      } else if (!manager.hideOnStart) {
        manager.showTriggers();
      }
    }
    // Returns when keepOpen forbids full screen, when the state is unchanged, or while the
    // ExpandRunnable is still queued.
    if ((keepOpen && fullscreen) || fullScreen == fullscreen || handler.hasCallbacks(pendingRunnable)) {
      return;
    }

    fullScreen = fullscreen;
    panelView.getHeadsUpManager().isFullscreen = fullScreen;
    updatePanelHeight();
    panelView.setIsFullScreen(fullScreen);
    // Idle height: with statusBarHeight 80 this is 40 in full screen (0 with removeInFullscreen)
    // and 80 otherwise; layout is pushed only if the height differs.
    int height = fullScreen ? collapsedHeight : statusBarHeight;
    if (layoutParams.height != height) {
      layoutParams.height = height;
      updateLayout();
    }
  }

  public void updatePanelHeight() {
    // With removeInFullscreen the window has no height in full screen, and the method returns
    // before it touches the swipe detector.
    if (removeInFullscreen) {
      collapsedHeight = 0;
      return;
    }
    // Integer half, so 81 becomes 40; while attached, the swipe detector's distance is kept equal
    // to it.
    collapsedHeight = statusBarHeight / 2;
    if (attached) {
      SwipeDetector detector = panelView.systemGestureListener;
      if (detector != null) {
        detector.swipeDistance = collapsedHeight;
      }
    }
  }

  public void setBackgroundType(String type) {
    // Any type containing "blur" counts as a blur background for the panel, including one for
    // which no effect is built below.
    boolean hasBlur = type.contains("blur");
    // The previous effect is destroyed before a new one replaces it.
    if (blurEffect != null) {
      blurEffect.destroy();
    }

    if (hasBlur) {
      if (type.equals("live_blur")) {
        // A detectMode result of 0 selects projection blur; any other mode goes to the window-flag
        // blur, which is built from panelView and layoutParams.
        int mode = WindowFlagBlur.detectMode();
        blurEffect = mode == 0 ? new ProjectionBlur(context) : new WindowFlagBlur(panelView, layoutParams, mode);
      } else if (type.equals("image_blur")) {
        blurEffect = new ImageBlurEffect(context);
      } else {
        blurEffect = null;
      }

      // Projection blur on API 29+ runs the Service in the foreground with a keep-alive
      // notification, through the compat helper from API 34 on; the context must be a Service.
      if (blurEffect instanceof ProjectionBlur && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          ForegroundServiceHelper.startForegroundCompat((Service) context, NotificationFactory.createKeepAliveNotification(context));
        } else {
          ((Service) context).startForeground(99, NotificationFactory.createKeepAliveNotification(context));
        }
      }
    } else {
      blurEffect = null;
      // Leaving blur stops the screen capture, and removes the foreground service and its
      // notification.
      handler.post(new ProjectionStopper());
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ((Service) context).stopForeground(Service.STOP_FOREGROUND_REMOVE);
      }
    }

    // Only an attached panel is told about the new background; the effect is stored either way.
    if (attached) {
      panelView.setBlurBackground(hasBlur, blurEffect);
    }
  }

  public final void updateLayout() {
    // Window-manager errors, e.g. for a panel view that was never added, are ignored, so callers
    // need not check that addView succeeded.
    try {
      windowManager.updateViewLayout(panelView, layoutParams);
    } catch (Exception ignored) {
    }
  }

  public void updateGestureListener() {
    if (panelView != null) {
      // With removeInFullscreen no swipe detector is installed; otherwise a new one is built from
      // the current status bar height.
      panelView.setSystemGestureListener(removeInFullscreen ? null : createGestureDetector());
    }
  }

  @Override
  public void onIndex(int index) {
    // While the panel is open, the blur is told the display changed, and projection blur also
    // closes the panel.
    if (panelView.isExpanded() && blurEffect != null) {
      blurEffect.updateDisplay(windowManager);
      if (blurEffect instanceof ProjectionBlur) {
        collapseIfOpen();
      }
    }

    // The status bar height is read again each time; with a non-zero orientationState, the
    // heads-up manager gets it later from the panel's message queue instead of at once.
    statusBarHeight = DisplayUtils.getStatusBarHeight(context);
    if (orientationState == 0) {
      panelView.getHeadsUpManager().statusBarHeight = statusBarHeight;
    } else {
      panelView.post(() -> panelView.getHeadsUpManager().statusBarHeight = statusBarHeight);
    }
  }

  public void attachService() {
    // Hands panelView to the connected notification listener, if there is one; removeWindow calls
    // this after clearing panelView, so the listener then receives null.
    NLService1.NoManHelper connectedInstance = NLService1.connectedInstance;
    if (connectedInstance != null) {
      connectedInstance.setListener(panelView);
    }
  }

  public void setPanelTouchDisabled(boolean disabled) {
    // While the panel is not expanded, the value is stored as pending and only the scrim's
    // visibility is switched, on the scrim view's queue; while expanded, it applies at once.
    if (!panelView.isExpanded()) {
      notificationPanel.pendingTouchDisabled = disabled;
      final ScrimAlphaController scrimController = notificationPanel.scrimController;
      scrimController.scrimView.post(() -> scrimController.scrimView.setVisibility(disabled ? View.INVISIBLE : View.VISIBLE));
    } else {
      notificationPanel.setTouchDisabled(disabled);
    }

    // Turning touch back on refreshes the quick-settings panel if one exists.
    if (!disabled && notificationPanel.qsContainer.getQsPanel() != null) {
      notificationPanel.qsContainer.getQsPanel().refresh();
    }
  }

  public void collapseIfOpen() {
    if (!attached) {
      return;
    }

    QuickSettingsPanelView targetView = notificationPanel;
    // An open tile customizer is closed first, then every panel is collapsed through the static
    // collapseAll.
    if (targetView.qsContainer.customizer.isCustomizing()) {
      targetView.qsContainer.customizer.closeCustomizer();
    }
    QuickSettingsPanelView.collapseAll();
  }

  @SuppressLint("NewApi")
  public final SwipeDetector createGestureDetector() {
    // The swipe threshold is half the status bar height, the same value updatePanelHeight gives
    // collapsedHeight, together with the system touch slop.
    return new SwipeDetector(statusBarHeight / 2, ViewConfiguration.get(context).getScaledTouchSlop(),
        new PanelGestureCallback(this));
  }

  /**
   * The drag progress is ignored; every drag end opens the panel through hidePanel.
   */
  public void onDragEnd(float progress) {
    hidePanel();
  }

  public final void hidePanel() {
    if (!attached) {
      return;
    }

    // Opens the panel: prepares the panel view, grows the window with showPanel, then calls
    // expand(true).
    panelView.prepareExpand();
    showPanel();
    notificationPanel.expand(true);
  }

  public void expandPanel() {
    if (!attached) {
      return;
    }

    panelView.prepareExpand();
    showPanel();
    QuickSettingsPanelView panel = notificationPanel;
    // On the keyguard, only the notification shelf is shown.
    if (panel.onKeyguard) {
      panel.showShelfOnly = true;
      panel.notificationStack.setShouldShowShelfOnly(true);
    }
    // A fully collapsed panel is expanded; a partly open one is flung with zero velocity.
    if (panel.isFullyCollapsed()) {
      panel.expand(true);
      return;
    }
    panel.fling(0.0F, true, null, false);
  }

  public int getHalfWidth() {
    // Uses the panel's width when the panel exists, otherwise the shorter real display side; e.g.
    // 1080x2400 gives 540.
    View target = notificationPanel;
    int width;
    if (target != null) {
      width = target.getWidth();
    } else {
      Point point = new Point();
      ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
      width = Math.min(point.x, point.y);
    }
    return width / 2;
  }

  public Drawable getTileIcon(String key) {
    if (attached) {
      // Looks up the key in the main quick-settings panel first, then in the quick header; the
      // result is null when detached, when the tile is not found, or when it has no icon.
      QSTile qsTile = notificationPanel.getQsContainer().getQsPanel().getTile(key);
      if (qsTile == null) {
        qsTile = notificationPanel.getQsContainer().getHeader().getQuickHeader().getTile(key);
        if (qsTile == null) {
          return null;
        }
      }

      QSTile.Icon state = qsTile.state.icon;
      return state != null ? state.getDrawable(context) : null;
    }
    return null;
  }

  public void onAccessibilityEvent(AccessibilityEvent event) {
    // Acts only while attached and with the panel fully collapsed.
    if (attached && notificationPanel.isFullyCollapsed()) {
      // Events within 500 ms of the last system heads-up are ignored; a value of 0 or less means
      // none has been seen yet.
      if (panelView.getLastSystemHuTime() <= 0 || System.currentTimeMillis() - panelView.getLastSystemHuTime() >= 500) {
        // Below API 29 every such event opens the panel; from API 29 on, only while touchActive is
        // set and the event text does not have exactly one item.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || (panelView.touchActive && event.getText().size() != 1)) {
          ((MAccessibilityService) context).collapseStatusBar();
          // The stock status bar has just been collapsed through the accessibility service, which
          // the context must be, before this panel opens in its place.
          panelView.prepareExpand();
          showPanel();
          notificationPanel.expand(false);
        }
      }
    }
  }

  public final boolean isKeyguardLocked() {
    try {
      // A failed remote call is read as unlocked.
      return windowManagerService.isKeyguardLocked();
    } catch (RemoteException ignored) {
      return false;
    }
  }

  public boolean isPanelShown() {
    // True only while attached and with the panel fully collapsed.
    return attached && notificationPanel.isFullyCollapsed();
  }

  public final void showPanel() {
    // Returns when detached or already at the expanded height, so repeated calls do nothing.
    if (!attached || layoutParams.height == expandedHeight) {
      return;
    }

    notificationPanel.setVisibility(View.VISIBLE);
    // A layout request on the probe makes LayoutListener run again.
    if (trackingView != null) {
      trackingView.requestLayout();
    }

    // Leaves full-screen mode first, so a later collapse returns to statusBarHeight.
    updateFullScreen(false);
    layoutParams.height = expandedHeight;
    // Flag bit 8 is cleared only when focusable, so with keepOpen set the bit stays as it was.
    if (focusable) {
      layoutParams.flags &= ~8;
    }

    updateLayout();
    notificationPanel.setFocusable(true);
    notificationPanel.setFocusableInTouchMode(true);
    notificationPanel.requestFocus();
  }

  public final void collapseWindow() {
    if (!attached) {
      return;
    }

    // Returns to the idle height, collapsedHeight in full screen or statusBarHeight otherwise, and
    // acts only if the window is not already at that height.
    int targetHeight = fullScreen ? collapsedHeight : statusBarHeight;
    if (layoutParams.height != targetHeight) {
      notificationPanel.setVisibility(View.INVISIBLE);
      if (trackingView != null) {
        trackingView.requestLayout();
      }

      layoutParams.height = targetHeight;
      // Bit 8 is set again; showPanel clears it when the panel next opens, if focusable.
      layoutParams.flags |= 8;
      // As when the control panel hides: the blur drops its picture and may capture anew.
      if (blurEffect != null) {
        blurEffect.reset();
      }
      updateLayout();
    }
  }

  public void destroy() {
    Context context = this.context;
    // Both preference listeners are unregistered from their hosts' default preferences: the
    // androidx store for panelHost, the platform one for controlPanel. The hosts are then dropped.
    ControlCenterSettings settings = this.settingsManager;
    if (settings != null) {
      PreferenceChangeRelay listener = settings.prefsListener;
      View host = settings.panelHost;
      if (host != null) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(host.getContext())
            .unregisterOnSharedPreferenceChangeListener(listener);
      }
      settings.panelHost = null;
      View extraHost = settings.controlPanel;
      if (extraHost != null) {
        PreferenceManager.getDefaultSharedPreferences(extraHost.getContext())
            .unregisterOnSharedPreferenceChangeListener(listener);
      }
      settings.controlPanel = null;
      this.settingsManager = null;
    }

    // Unregister errors, e.g. for a receiver whose registration failed in the constructor, are
    // ignored.
    try {
      context.unregisterReceiver(screenOffReceiver);
    } catch (Throwable ignored) {
    }
    try {
      context.unregisterReceiver(userPresentReceiver);
    } catch (Throwable ignored) {
    }

    // removeWindow runs before the blur is destroyed and the probe removed; afterwards
    // settingsManager and triggersManager are null, so methods that read them must not run again.
    removeWindow();

    if (blurEffect != null) {
      blurEffect.destroy();
      blurEffect = null;
    }

    try {
      windowManager.removeViewImmediate(trackingView);
    } catch (Exception ignored) {
    }

    trackingView = null;
    if (fingerprintController != null) {
      fingerprintController.stopListening();
      fingerprintController = null;
    }
    
    if (triggersManager != null) {
      triggersManager.hideTriggers();
      triggersManager.triggerViews.clear();
      triggersManager = null;
    }
  }

  public final void registerUnlockReceiver() {
    // retryScheduled keeps a second call from queuing another retry or receiver; without a
    // fingerprint helper nothing happens.
    if (retryScheduled || fingerprintController == null) {
      return;
    }

    retryScheduled = true;
    // Unlocked now: wait 2000 ms, then restart listening if still unlocked, or register the
    // receiver if the keyguard has locked in the meantime.
    if (!isKeyguardLocked()) {
      Runnable retry = new Runnable() {
        @Override
        public final void run() {
          NotificationWindow window = NotificationWindow.this;
          if (window.fingerprintController != null && window.windowManagerService != null) {
            if (!window.isKeyguardLocked()) {
              window.retryScheduled = false;
              window.fingerprintController.startListening();
              return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            window.context.registerReceiver(window.unlockReceiver, filter);
          }
        }
      };
      handler.postDelayed(retry, 2000);
      return;
    }

    // Locked now: UnlockReceiver restarts listening on user-present or screen-on once the keyguard
    // is gone, then unregisters itself.
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_USER_PRESENT);
    filter.addAction(Intent.ACTION_SCREEN_ON);
    context.registerReceiver(unlockReceiver, filter);
  }

  public final void setImeVisible(boolean visible) {
    // Acts only on a change; while the panel is fully expanded, its bottom inset follows the
    // visible keyboard height.
    if (imeVisible != visible) {
      imeVisible = visible;
      if (attached && notificationPanel.isFullyExpanded()) {
        int inputMethodWindowVisibleHeight = InputMethodManager.getInstance().getInputMethodWindowVisibleHeight();
        panelView.setBottomInset(inputMethodWindowVisibleHeight);
      }

      EdgeTriggerManager manager = triggersManager;
      // With trigger_remove_keyboard set, the triggers hide while the keyboard is visible and come
      // back afterwards, unless hideOnStart keeps them hidden.
      if (!manager.triggerViews.isEmpty() && manager.pendingHide) {
        if (visible) {
          manager.hideTriggers();
          return;
        }
        if (!manager.hideOnStart) {
          manager.showTriggers();
        }
      }
    }
  }

  public void setLockscreenPublic(boolean isPublic) {
    if (attached) {
      EdgeTriggerManager manager = triggersManager;
      // Only with trigger_only_home set and outside edit mode: the triggers show on a non-public
      // lock screen and hide on a public one.
      if (manager.hideOnStart && !manager.triggerViews.isEmpty() && !manager.editMode && manager.hideOnStart) {
        if (!isPublic) {
          manager.showTriggers();
        } else {
          manager.hideTriggers();
        }
      }
      panelView.setLockscreenPublicMode(isPublic);
      // With remove_on_lockscreen set, flag bit 16 is set while public and cleared otherwise.
      if (removeOnLockscreen) {
        setLayoutNoLimits(isPublic);
      }
    }
  }

  public void loadPreferences(SharedPreferences prefs) {
    Context context = this.context;
    ((MAccessibilityService) context).expandPending = prefs.getBoolean("override_stock", false);
    removeInFullscreen = prefs.getBoolean("remove_in_fullscreen", false);
    removeOnLockscreen = prefs.getBoolean("remove_on_lockscreen", false);
    PanelSettings.useOverlayBrightness = prefs.getBoolean("force_brightness", false);

    // With override_fp on, a fingerprint helper is created and started once; with it off, any
    // existing helper is stopped and dropped.
    if (!prefs.getBoolean("override_fp", false)) {
      if (fingerprintController != null) {
        fingerprintController.stopListening();
        fingerprintController = null;
      }
    } else if (fingerprintController == null) {
      fingerprintController = new FingerprintAuthHelper(context, this);
      fingerprintController.startListening();
    }

    // Above API 30, override_stock is written as true; this takes effect from the next load,
    // because this load has already read the old value.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
      prefs.edit().putBoolean("override_stock", true).apply();
    }
  }

  public void removeWindow() {
    // The finally block runs on every path, so the panel state is cleared whether or not the
    // removal succeeded.
    try {
      windowManager.removeViewImmediate(panelView);
      return;
    } catch (Exception ignored) {
      if (!attached) {
        return;
      }
    } finally {
      // notificationPanel is set whenever attached is true, so the bridge that addWindow set is
      // unset only then.
      if (attached) {
        notificationPanel.setWindowBridge(null);
      }
      attached = false;
      panelView = null;
      layoutParams = null;
      attachService();
      notificationPanel = null;
    }
  }

  public final void setEditMode(boolean enabled) {
    EdgeTriggerManager manager = triggersManager;
    ArrayList<EdgeTriggerView> views = manager.triggerViews;
    // Acts only on a change, and passes the mode to every trigger view.
    if (manager.editMode != enabled) {
      manager.editMode = enabled;
      for (EdgeTriggerView view : views) {
        view.setEditMode(enabled);
      }

      // Entering edit mode while the triggers are hidden on start shows them and clears
      // hideOnStart; 400 ms later, applyExpansion(0f) runs on the first view's queue.
      if (manager.editMode && manager.hideOnStart && !views.isEmpty()) {
        manager.showTriggers();
        manager.hideOnStart = false;
        EdgeTriggerView firstView = views.get(0);
        firstView.postDelayed(() -> manager.applyExpansion(0f), 400);
      }
    }
  }

  public final void updateFocusFlags(boolean keepOpen, boolean updateFlags) {
    this.keepOpen = keepOpen;
    // focusable always stays the inverse of keepOpen; with updateFlags set while attached, bit 8
    // is cleared and pushed whatever keepOpen is.
    focusable = !keepOpen;
    if (attached && updateFlags) {
      layoutParams.flags &= ~8;
      updateLayout();
    }
  }

  public void setFocusable(boolean focusable) {
    // Applies only while a window exists and the panel is not fully collapsed; layout is pushed
    // only if the flags changed.
    if (layoutParams != null && !notificationPanel.isFullyCollapsed()) {
      int oldFlags = layoutParams.flags;
      if (!focusable) {
        layoutParams.flags |= 8;
      } else {
        layoutParams.flags &= ~8;
      }

      if (oldFlags != layoutParams.flags) {
        updateLayout();
      }
    }
  }

  public void setLayoutNoLimits(boolean noLimits) {
    // Toggles flag bit 16; a missing window is skipped, and layout is pushed only on a real
    // change.
    if (layoutParams != null) {
      int oldFlags = layoutParams.flags;
      if (noLimits) {
        layoutParams.flags |= 16;
      } else {
        layoutParams.flags &= ~16;
      }

      if (oldFlags != layoutParams.flags) {
        updateLayout();
      }
    }
  }

  public void addWindow(SharedPreferences prefs) {
    if (settingsManager == null) return;

    Context context = this.context;
    // settingsManager reads its preferences before the panel is inflated.
    settingsManager.loadPreferences(context, prefs);

    panelView = (NotificationController) LayoutInflater.from(context).inflate(R.layout.super_status_bar, null, false);
    panelView.setWindowBridge(this);
    notificationPanel = panelView.getNotificationPanel();
    // The panel starts invisible; showPanel makes it visible.
    notificationPanel.setVisibility(View.INVISIBLE);
    notificationPanel.setStatusBarHeight(statusBarHeight);
    notificationPanel.setWindowBridge(this);

    // destroy later unregisters the settings listener through this host.
    settingsManager.panelHost = panelView;

    if (panelView != null) {
      panelView.setAutoExpandNotificationsOption(prefs.getString("auto_expand_notifs", "first"));
      panelView.setUsersAllowsPrivateNotificationsInPublic(!prefs.getBoolean("hideContent", true));
      panelView.setUseHeadsUp(prefs.getBoolean("use_heads_up", true));
      panelView.setSystemHeadsUpDisabled(prefs.getBoolean("disable_system_hu", false));
      panelView.setDisableHuInFullscreen(prefs.getBoolean("disable_hu_fullscreen", false));
      panelView.setHeadsUpNoBadge(prefs.getBoolean("original_hu_header", false));
      panelView.setColorizeHeadsUpBadge(prefs.getBoolean("colorize_hu_badge", true));
      // hu_timeout is in seconds, so the default 5 becomes 5000 ms.
      panelView.getHeadsUpManager().timeoutMs = 1000 * prefs.getInt("hu_timeout", 5);
      panelView.getNotificationPanel().setTransparentTop(prefs.getBoolean("transparent_top", false));
    }

    // Runs before layoutParams exists; it only needs panelView and removeInFullscreen.
    updateGestureListener();
    // The window starts at statusBarHeight; afterwards showPanel, collapseWindow and the focus
    // methods change only its height and flags.
    layoutParams = new WindowManager.LayoutParams(
        -1, 
        statusBarHeight, 
        2032, 
        8913704, 
        -3);

    layoutParams.gravity = Gravity.TOP;
    layoutParams.x = 0;
    layoutParams.y = 0;
    layoutParams.setTitle("NotificationPanel");
    layoutParams.softInputMode = 16;

    DisplayCutout cutout;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && (cutout = windowManager.getDefaultDisplay().getCutout()) != null && cutout.getBoundingRects().size() > 0) {
      layoutParams.layoutInDisplayCutoutMode = 3;
    } else {
      layoutParams.layoutInDisplayCutoutMode = 1;
    }

    try {
      windowManager.addView(panelView, layoutParams);
    } catch (Exception e) {
      ToastBuilder.makeText(context, context.getResources().getText(R.string.unfortunatley_somthing_worng_contact_the_developer), Toast.LENGTH_LONG).show();
    }

    // The notification listener and the edge triggers are pointed at the new panel view; triggers
    // whose target class is 0 take it as their target.
    attachService();
    notificationPanel.setTriggersManager(triggersManager);
    triggersManager.primaryTarget = panelView;

    for (EdgeTriggerView triggerView : triggersManager.triggerViews) {
      if (triggerView.getTargetClass() == 0) {
        triggerView.setTargetView(panelView);
      }
    }
    
    // attached is set last, after every panel field has been filled.
    attached = true;
  }

  /**
   * What the status-bar swipe detector reports to: the window it opens.
   */
  public static final class PanelGestureCallback {
    public final NotificationWindow outer;

    public PanelGestureCallback(NotificationWindow outer) {
      this.outer = outer;
    }
  }
}
