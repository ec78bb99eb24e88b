/*
 * An accessibility service that hosts a custom notification and control panel in place of the
 * system shade. It follows window, click, focus and scroll events to track the foreground app,
 * dialogs and the keyboard, and it takes integer commands that sendCommand delivers to
 * onStartCommand. launchIntent starts an app; the next window change from another package starts
 * findWindowTask, which scans that window with TaskRunnable and presses back. A learning mode
 * turns on click events for 30 s and stores the clicked node's label and position in preferences.
 * onServiceConnected builds the shared state (static fields in SettingsDefaults, the panel
 * manager, the tree walker), and cleanup tears it down.
 */
package com.welvelia.shades;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.FrameLayout;

import common.AccessibilityTreeWalker;
import app.ui.Constants;
import app.ui.DeviceUtils;
import app.ui.DisplayUtils;
import app.ui.HiddenApiExemptor;
import app.ui.SwitchNodeMatcher;
import app.ui.TaskRunnable;

import com.android.internal.statusbar.IStatusBarService;
import com.welvelia.shades.activities.PermissionsActivity;
import com.welvelia.shades.media.MediaSessionCache;
import com.welvelia.shades.panel.MiPanelManager;
import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.widgets.SwipeTutorialHelper;

import elmelia.BlurRowLayout;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import app.animation.RepostScheduler;
import app.animation.state.PanelSettings;
import app.animation.state.MediaControls;
import app.animation.state.SettingsDefaults;

import app.panel.ActivityLauncher;
import overlay.FadeBlurRunnable;
import app.panel.NotificationController;
import app.panel.NotificationWindow;
import overlay.RemoveBlurRunnable;

import app.prefs.ServiceToggleRunnable;
import prefs.ScreenStateReceiver;

import ui.edge.EdgeTriggerManager;

import shade.ShadeCallbacks;

public class MAccessibilityService extends AccessibilityService {

    /**
     * Secure-settings URI of the enabled accessibility services list; settingsObserver compares
     * each change URI against it.
     */
    public static final Uri accessibilityServicesUri = Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
    /**
     * Created with the service, so it runs on the main thread; every delayed task here (window
     * search, timeout, click replay, event-mask reset) is posted to it, and cleanup removes them
     * all at once.
     */
    public final Handler handler = new Handler();
    /**
     * Events from this package are checked for the shade announcement and are left out of the
     * window search.
     */
    public final String systemUiPackage = "com.android.systemui";
    // Looks for the root node of the target package's window and scans it once found
    public final Runnable findWindowTask = new Runnable() {
        @Override
        public void run() {
            // The first non-overlay window whose root belongs to targetPackage is chosen; a
            // getRoot failure just skips that window.
            AccessibilityNodeInfo root = null;
            for (AccessibilityWindowInfo info : getWindows()) {
                if (info.getType() == AccessibilityWindowInfo.TYPE_ACCESSIBILITY_OVERLAY)
                {
                    info.recycle();
                    continue;
                }
                AccessibilityNodeInfo windowRoot = null;
                try {
                    AccessibilityNodeInfo candidate = info.getRoot();
                    info.recycle();
                    windowRoot = candidate;
                } catch (Exception ignored) {
                }
                if (windowRoot != null && windowRoot.getPackageName().equals(targetPackage)) {
                    root = windowRoot;
                    break;
                }
            }
            // Once found: mark the walker as scanning, run the scan on a background thread, leave
            // the app with back, give the panel its touch back and cancel the timeout.
            if (root != null) {
                serviceState.scanning = true;
                SwitchNodeMatcher matcher = new SwitchNodeMatcher(serviceState);
                // The scan gets its own copy of the root and recycles it when done.
                AccessibilityNodeInfo scanRoot = AccessibilityNodeInfo.obtain(root);
                TaskRunnable scan = new TaskRunnable(serviceState, scanRoot, matcher, 0);
                AsyncTask.execute(() -> {
                    scan.run();
                    scanRoot.recycle();
                });
                // The original root can be recycled here because the background scan works on the
                // copy made above.
                root.recycle();
                performGlobalAction(GLOBAL_ACTION_BACK);
                updateWindowState(false);
                handler.removeCallbacks(timeoutTask);
                lastActionTime = System.currentTimeMillis();
            } else {
                // Not found yet: retry every 50 ms until timeoutTask cancels it, which is about 27
                // tries between the 620 ms start and the 2000 ms timeout.
                handler.postDelayed(this, 50);
            }
        }
    };
    /**
     * Runs when the target window never appeared within 2 s: stops the retries and restores the
     * panel window state.
     */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(findWindowTask);
            updateWindowState(false);
        }
    };
    /**
     * Turns click events back off; setTypeEventsEnabled(true) posts this 30 s ahead.
     */
    public final Runnable resetServiceInfoTask = () -> setTypeEventsEnabled(false);
    public AccessibilityTreeWalker serviceState;
    public NotificationWindow panelManager;
    public panel.BrightnessOverlay brightnessOverlay;
    public CharSequence targetPackage;
    /**
     * Wall-clock time in ms at which the last window scan began.
     */
    public long lastActionTime;
    /**
     * Set by a successful launchIntent; the next window-state change from a package other than
     * systemui and this app consumes it.
     */
    public boolean windowChangePending;
    /**
     * While true, the systemui shade announcement is intercepted and sent to the panel;
     * expandSettings clears it for 2 s so its own expansion is not caught.
     */
    public boolean expandPending;
    /**
     * Kept true for 500 ms after a dialog-class window appears while the panel is hidden.
     */
    public boolean dialogVisible;
    /**
     * Text systemui announces when its shade opens, loaded from systemui resources in
     * onServiceConnected with an English fallback.
     */
    public String shadeDescription;
    /**
     * Holds the status bar height from DisplayUtils.getStatusBarHeight, passed to the panel
     * manager and the tree walker.
     */
    public int panelMode;
    public ScreenStateReceiver screenReceiver;
    // Reposts a notification's heads-up when its broadcast arrives
    public RepostScheduler repostScheduler;
    /**
     * Tears the service down as soon as the enabled-services list changes and this service is no
     * longer in it.
     */
    public final ContentObserver settingsObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (accessibilityServicesUri.equals(uri) && !DeviceUtils.isAccessibilityEnabled(MAccessibilityService.this)) {
                cleanup();
            }
        }
    };
    /**
     * Status bar binder from ServiceManager; it may stay null, and each use falls back to
     * closeSystemDialogs or a global action.
     */
    public IStatusBarService statusBarService;

    /**
     * Delivers an integer command to onStartCommand through a startService extra; any failure,
     * such as the platform refusing to start the service, is swallowed.
     */
    public static void sendCommand(Context context, int value) {
        try {
            context.startService(new Intent(context, MAccessibilityService.class).
                    putExtra("com.welvelia.micontrolcenter.intent.MESSAGE", value));
        } catch (Throwable ignored) {
        }
    }

    /**
     * A null intent or a failed start changes nothing; a successful start restricts the panel
     * window and arms windowChangePending so the launched app's window gets scanned.
     */
    public final void launchIntent(Intent intent) {
        boolean launched;
        if (intent == null) {
            launched = false;
        } else {
            intent.setFlags(1082228736);
            launched = ActivityLauncher.startActivitySafely(serviceState.context, intent);
        }
        if (launched) {
            updateWindowState(true);
            windowChangePending = true;
        }
    }

    public final void hidePanel() {
        if (panelManager != null) {
            panelManager.collapseIfOpen();
        }
    }

    /**
     * Uses the status bar binder when present, falling back to closeSystemDialogs when it is
     * missing or throws.
     */
    public final void collapseStatusBar() {
        if (statusBarService != null) {
            try {
                statusBarService.collapsePanels();
            } catch (Throwable ignored) {
                closeSystemDialogs();
            }
        } else {
            closeSystemDialogs();
        }
    }

    /**
     * expandPending is cleared before expanding so the shade announcement this causes is not
     * intercepted; if it was true it is set again 2 s later, if false it stays false.
     */
    public final void expandSettings() {
        boolean pending = expandPending;
        expandPending = false;
        if (statusBarService != null) {
            try {
                statusBarService.expandSettingsPanel(null);
            } catch (Throwable t) {
                performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
            }
        } else {
            performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
        }
        if (pending) {
            handler.postDelayed(() -> expandPending = true, 2000);
        }
    }

    /**
     * Removes all handler callbacks first so no pending task runs against the state nulled below;
     * every step checks for null or swallows errors, so a second call does nothing harmful.
     */
    public final void cleanup() {
        handler.removeCallbacksAndMessages(null);
        if (serviceState != null) {
            serviceState.nodeCache.clear();
            AccessibilityNodeInfo rootNode = serviceState.rootNode;
            // rootNode may be null or already recycled; the resulting throw is ignored.
            try {
                rootNode.recycle();
            } catch (Throwable ignored) {
            }
            serviceState.context = null;
            serviceState.rootNode = null;
            serviceState.prefs = null;
            serviceState = null;
        }
        if (panelManager != null) {
            panelManager.destroy();
            panelManager = null;
        }
        try {
            getContentResolver().unregisterContentObserver(settingsObserver);
        } catch (Throwable ignored) {
        }
        if (repostScheduler != null) {
            unregisterReceiver(repostScheduler.evaluateReceiver);
            repostScheduler = null;
        }
        // The statics are set together in onServiceConnected, so a non-null looper means they all
        // need clearing.
        if (SettingsDefaults.looper != null) {
            SettingsDefaults.looper.quitSafely();
            SettingsDefaults.callbacks = null;
            SettingsDefaults.activityLauncher = null;
            SettingsDefaults.looper = null;
            SettingsDefaults.instance = null;
            SettingsDefaults.mediaDataManager = null;
            MediaControls.panelHolder = null;
            SettingsDefaults.sessionCache = null;
            SettingsDefaults.controlPanel = null;
        }
    }

    // Remembers the clicked node by its text and its position among its siblings, then clicks it again
    public final void saveNodePosition(final AccessibilityNodeInfo source) {
        // Click events are switched off at once so only this first click is recorded, and the
        // pending reset is dropped.
        setTypeEventsEnabled(false);
        handler.removeCallbacks(resetServiceInfoTask);
        if (source == null) {
            return;
        }
        source.setSealed(true);
        SharedPreferences prefs = serviceState.prefs;
        final String pref = serviceState.prefKey;
        // Label order: the node's content description, then its text, then the first child that
        // has either.
        CharSequence textToSave = null;
        if (source.getContentDescription() != null) {
            textToSave = source.getContentDescription();
        } else if (source.getText() != null) {
            textToSave = source.getText();
        } else {
            for (int i = 0; i < source.getChildCount(); i++) {
                AccessibilityNodeInfo child = source.getChild(i);
                if (child != null && child.getContentDescription() != null) {
                    textToSave = child.getContentDescription();
                    child.recycle();
                    break;
                }
                if (child != null && child.getText() != null) {
                    textToSave = child.getText();
                    child.recycle();
                    break;

                }
            }
        }
        // Climbs at most two ancestors while each has fewer than 3 children, collecting them as
        // wrappers; previous ends on the topmost wrapper (or the source) and node on the first
        // real container. Example: source, parent with 1 child, grandparent with 2,
        // great-grandparent with 9: the loop stops at level 2 with node holding 9 children.
        List<AccessibilityNodeInfo> nodes = new ArrayList<>();
        int indxToSave = -1;
        int level = 0;
        int maxLevel = 2;
        AccessibilityNodeInfo previous = source;
        AccessibilityNodeInfo node = previous.getParent();
        while (node != null && node.getChildCount() < 3 && level < maxLevel) {
            nodes.add(node);
            previous = node;
            node = node.getParent();
            level++;
        }
        // A container with more than 7 children is treated as a tile grid; the saved index is that
        // of the child whose screen bounds equal the wrapper's, and stays -1 if none match.
        if (node != null && node.getChildCount() > 7) {
            AccessibilityNodeInfo child;
            int pagerPosition = 0;
            Rect childRect = serviceState.bounds;
            Rect sourceRect = new Rect();
            previous.getBoundsInScreen(sourceRect);
            for (int i = 0; i < node.getChildCount(); i++) {
                child = node.getChild(i);
                if (child != null) {
                    child.getBoundsInScreen(childRect);
                    child.recycle();
                    if (sourceRect.equals(childRect)) {
                        indxToSave = i;
                        break;
                    }
                }
            }
            // When the grid sits in a pager showing a page after the first, the index is offset by
            // the first page's child count; for example 12 tiles on page one and the tile at index
            // 3 on page two give 15.
            AccessibilityNodeInfo pager = node.getParent();
            if (pager != null && String.valueOf(pager.getClassName()).toLowerCase().contains("pager")) {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    child = pager.getChild(i);
                    if (child != null) {
                        if (child.isVisibleToUser()) {
                            pagerPosition = i;
                            child.recycle();
                            break;
                        } else {
                            child.recycle();
                        }
                    }
                }
                if (pagerPosition > 0) {
                    indxToSave += pager.getChild(0).getChildCount();
                }
            }
            // The path handed to saveNodePath lists the wrappers, then the pager (when a grid was
            // found), then the container.
            nodes.add(pager);
        }
        nodes.add(node);
        AccessibilityTreeWalker.saveNodePath(nodes);
        // Stored as label and index joined by a slash, for example "Bluetooth/7"; with no label
        // and no grid it becomes "/-1".
        String save = (textToSave == null ? "" : String.valueOf(textToSave)) + "/" + indxToSave;
        prefs.edit().putString(pref, save).apply();
        // After 200 ms the original click is replayed, the system shade closed and the panel
        // reopened; source is recycled only here because the replay still needs it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                source.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                source.recycle();
                collapseStatusBar();
                panelManager.expandPanel();
            }
        }, 200);
    }

    /**
     * Caps the font scale at 1.3 and rebuilds scaledDensity to match; system scale 1.5 with
     * density 2.75 gives scaledDensity 3.575. Scales at or below 1.3 are left alone.
     */
    public final void applyFontScale(Configuration configuration) {
        if (configuration.fontScale > 1.3f) {
            configuration.fontScale = 1.3f;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getResources().updateConfiguration(configuration, metrics);
        }
    }

    /**
     * restrict=true disables panel touch at once; false re-enables it after 500 ms. Nothing
     * happens before the panel manager exists.
     */
    public final void updateWindowState(boolean restrict) {
        if (panelManager != null) {
            handler.post(new ServiceToggleRunnable(this, restrict));
            if (!restrict) {
                handler.postDelayed(() -> panelManager.setPanelTouchDisabled(false), 500);
            } else if (panelManager != null) {
                panelManager.setPanelTouchDisabled(true);
            }
        }
    }

    /**
     * API 31 and up use a global action, older versions the close-system-dialogs broadcast;
     * failures are ignored.
     */
    public final void closeSystemDialogs() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                performGlobalAction(15);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("noRespond", true));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing unless the panel is attached. With keepOpen the window's not-focusable flag
     * follows the argument; on losing focus the notification panel view still requests focus.
     */
    public final void setPanelFocus(boolean focused) {
        if (panelManager != null && panelManager.attached) {
            if (panelManager.keepOpen) {
                if (focused) {
                    panelManager.layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                } else {
                    panelManager.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                }
                panelManager.updateLayout();
            }
            if (!focused) {
                panelManager.notificationPanel.setFocusable(true);
                panelManager.notificationPanel.setFocusableInTouchMode(true);
                panelManager.notificationPanel.requestFocus();
            }
        }
    }

    /**
     * Adds or removes click events in the live service info; enabling again restarts the 30 s
     * window because the old reset is removed first.
     */
    public final void setTypeEventsEnabled(boolean enabled) {
        handler.removeCallbacks(resetServiceInfoTask);
        AccessibilityServiceInfo info = getServiceInfo();
        if (enabled) {
            info.eventTypes |= AccessibilityEvent.TYPE_VIEW_CLICKED;
            handler.postDelayed(resetServiceInfoTask, 30_000);
        } else {
            info.eventTypes &= ~AccessibilityEvent.TYPE_VIEW_CLICKED;
        }
        setServiceInfo(info);
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        // No events are handled until the panel manager has been built.
        if (panelManager == null) {
            return;
        }
        int type = event.getEventType();
        if (type == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
            collapseStatusBar();
        }
        // Click events only arrive during the learning window; any failure while saving is
        // swallowed.
        if (type == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            try {
                saveNodePosition(event.getSource());
                return;
            } catch (Throwable ignored) {
                return;
            }
        }
        // A scroll whose first visible index is above 0 turns auto-collapse off; command 7 turns
        // it back on.
        if (type == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            if (event.getFromIndex() > 0)
                panelManager.autoCollapse = false;
            return;
        }
        if (type != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return;
        }
        // systemui announcing its shade while expandPending is set: close the system shade and let
        // the panel take the event.
        if (expandPending && systemUiPackage.equals(event.getPackageName()) &&
                !event.getText().isEmpty() && shadeDescription.equals(event.getText().get(0))) {
            collapseStatusBar();
            panelManager.onAccessibilityEvent(event);
            return;
        }
        // After launchIntent, the first window change from another app fixes the target and
        // schedules the search at 620 ms and its timeout at 2000 ms.
        if (windowChangePending && !systemUiPackage.equals(event.getPackageName())
                && !getPackageName().equals(event.getPackageName())) {
            windowChangePending = false;
            targetPackage = event.getPackageName();
            handler.postDelayed(findWindowTask, 620);
            handler.postDelayed(timeoutTask, 2000);
        }
        String className = (String) event.getClassName();
        if (className != null) {
            // Dialog classes, or Oppo/Realme support classes, seen while the panel is hidden set
            // dialogVisible for 500 ms.
            if (!panelManager.isPanelShown() && (className.contains("Dialog") ||
                    (PanelSettings.oppoOrRealme && className.startsWith("color.support.v7.app")))) {
                dialogVisible = true;
                handler.postDelayed(() -> dialogVisible = false, 500);
            }
            if (event.getPackageName() != null) {
                // Framework windows only update keyboard visibility, judged by "Input" in the
                // class name.
                if (className.startsWith("android.")) {
                    panelManager.setImeVisible(className.contains("Input"));
                } else {
                    NotificationWindow window = panelManager;
                    CharSequence packageName = event.getPackageName();
                    long eventTime = event.getEventTime();
                    // panelState holds the "package/class" of the last accepted window, and
                    // timestamp its event time.
                    boolean samePackage = window.panelState.startsWith(packageName + "/");
                    // Events from the same package closer than 400 ms are ignored
                    if (!samePackage || eventTime - window.timestamp >= 400) {
                        String component = packageName + "/" + className;
                        window.timestamp = eventTime;
                        // A new component removes the panel's notifications whose key contains the
                        // package, updates the edge triggers and collapses the panel if a pending
                        // runnable was waiting.
                        if (!component.equals(window.panelState)) {
                            window.panelState = component;
                            if (window.attached) {
                                NotificationController controller = window.panelView;
                                String pkg = packageName.toString();
                                // Keys are gathered first so that removal, which may change
                                // controller.keys, happens after the loop.
                                ArrayList<String> matchingKeys = new ArrayList<>();
                                for (String key : controller.keys) {
                                    if (key.contains(pkg)) {
                                        matchingKeys.add(key);
                                    }
                                }
                                for (String key : matchingKeys) {
                                    controller.removeNotification(key);
                                }
                                EdgeTriggerManager edgeTrigger = window.triggersManager;
                                // With "only on the home screen" the triggers show while the
                                // launcher is in front and hide in other apps (not in edit mode).
                                if (!edgeTrigger.triggerViews.isEmpty() && !edgeTrigger.editMode && edgeTrigger.hideOnStart) {
                                    if (pkg.equals(window.homePackage)) {
                                        edgeTrigger.showTriggers();
                                    } else {
                                        edgeTrigger.hideTriggers();
                                    }
                                }
                                if (window.handler.hasCallbacks(window.pendingRunnable)) {
                                    window.handler.removeCallbacks(window.pendingRunnable);
                                    window.collapseIfOpen();
                                }
                            }
                            panelManager.setImeVisible(className.contains("Input"));
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onInterrupt() {
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        // Back or home hides the panel; the event is still passed on and super's result returned.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            hidePanel();
        }
        return super.onKeyEvent(event);
    }

    @Override
    public final void onServiceConnected() {
        AccessibilityServiceInfo config = getServiceInfo();
        setServiceInfo(config);
        DeviceUtils.launchMainIfNeeded(this, true);
        HiddenApiExemptor.unlockHiddenApis();
        // Reading the field makes sure the class is initialized
        int constantsValue = Constants.defaultValue;
        getContentResolver().registerContentObserver(accessibilityServicesUri, false, settingsObserver);
        applyFontScale(getResources().getConfiguration());
        // Background looper shared through SettingsDefaults. cleanup quits it and clears the reference.
        HandlerThread looper = new HandlerThread("ShadesBg", Process.THREAD_PRIORITY_BACKGROUND);
        looper.start();
        SettingsDefaults.looper = looper.getLooper();
        SettingsDefaults.callbacks = new ShadeCallbacks(this);
        SettingsDefaults.activityLauncher = new ActivityLauncher(this);
        SettingsDefaults.instance = new SettingsDefaults();
        SettingsDefaults.sessionCache = new MediaSessionCache();

        panelMode = DisplayUtils.getStatusBarHeight(this);
        try {
            // Built by reflection; on failure panelManager stays null, and onAccessibilityEvent
            // and onStartCommand then do nothing.
            panelManager = MiPanelManager.class.getDeclaredConstructor(
                    Context.class, Handler.class, int.class).newInstance(this, handler, panelMode);
        } catch (NoSuchMethodException | IllegalAccessException
                | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        try {
            Resources res = getPackageManager().getResourcesForApplication(systemUiPackage);
            int id = res.getIdentifier("accessibility_desc_notification_shade", "string", systemUiPackage);
            shadeDescription = res.getString(id);
        } catch (Exception ignored) {
        }
        if (shadeDescription == null)
            shadeDescription = "Notification shade.";
        // The screen on/off receiver is registered only above API 30; onDestroy's unregister
        // swallows the error otherwise.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            screenReceiver = new ScreenStateReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, filter);
        }
        serviceState = new AccessibilityTreeWalker(this, panelMode);
        repostScheduler = new RepostScheduler(this);
        try {
            statusBarService = IStatusBarService.Stub.asInterface(ServiceManager.getService("statusbar"));
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Commands come from sendCommand; a missing extra reads as -1 and falls to the default
        // branch.
        int result = super.onStartCommand(intent, flags, startId);

        if (intent == null || panelManager == null) {
            return result;
        }
        int value = intent.getIntExtra("com.welvelia.micontrolcenter.intent.MESSAGE", -1);
        switch (value) {
            case 0:
                try {
                    // If the service may not disable itself, the accessibility settings screen is
                    // opened so the user can.
                    disableSelf();
                    stopForeground(STOP_FOREGROUND_REMOVE);
                } catch (SecurityException ignored) {
                    PermissionsActivity.openAccessibilitySettings(new ContextThemeWrapper(this,
                            com.welvelia.micontrolcenter.R.style.AppTheme));
                }
                break;
            case 1:
                collapseStatusBar();
                panelManager.hidePanel();
                break;
            case 2:
                collapseStatusBar();
                panelManager.expandPanel();
                break;
            // Sent by NLService1 once its listener connects.
            case 3:
                panelManager.attachService();
                break;
            case 4:
                performGlobalAction(GLOBAL_ACTION_RECENTS);
                break;
            // Shows a short feedback strip at the top, as tall as the status bar: a dark
            // translucent layer with an accent-colored bar, faded after 100 ms and removed after
            // 860 ms.
            case 5: {
                NotificationWindow window = panelManager;
                // While the status-bar touch window is on, the manager keeps the height in
                // savedStatusBarHeight and statusBarHeight is 0.
                MiPanelManager manager = (MiPanelManager) window;
                int height = manager.statusBarWindowEnabled ? manager.savedStatusBarHeight : window.statusBarHeight;
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, height,
                        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.TRANSLUCENT);
                params.y = 0;
                params.x = 0;
                params.gravity = Gravity.TOP;
                Context context = window.context;
                BlurRowLayout blurLayout = new BlurRowLayout(context);
                blurLayout.setBackgroundColor(0x30000000);
                View barView = new View(context);
                blurLayout.centerView = barView;
                View startView = new View(context);
                blurLayout.leftView = startView;
                View endView = new View(context);
                blurLayout.rightView = endView;
                int color = QSHostImpl.accentColor;
                barView.setBackgroundColor(color);
                startView.setBackgroundColor(color);
                endView.setBackgroundColor(color);
                // With unit = 4 dp the bar is 20×8 dp and the hidden side views 8×10 dp; at 3 px
                // per dp that is 60×24 px and 24×30 px.
                int unit = DisplayUtils.dpToPx(context, 4);
                int barWidth = unit * 5;
                blurLayout.centerWidth = barWidth;
                int barHeight = unit * 2;
                blurLayout.centerHeight = barHeight;
                blurLayout.sideWidth = barHeight;
                int sideHeight = blurLayout.sideHeight = barWidth / 2;
                FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(barWidth, barHeight);
                FrameLayout.LayoutParams sideParams = new FrameLayout.LayoutParams(barHeight, sideHeight);
                barView.setLayoutParams(barParams);
                startView.setLayoutParams(sideParams);
                endView.setLayoutParams(sideParams);
                blurLayout.addView(barView);
                blurLayout.addView(startView);
                blurLayout.addView(endView);
                startView.setVisibility(View.GONE);
                endView.setVisibility(View.GONE);
                window.windowManager.addView(blurLayout, params);
                Handler windowHandler = window.handler;
                windowHandler.postDelayed(new FadeBlurRunnable(blurLayout), 100);
                windowHandler.postDelayed(new RemoveBlurRunnable(window, blurLayout), 860);
            }
            break;
            case 6:
                expandSettings();
                break;
            case 7: {
                // End of a drag with horizontal velocity x: with auto-collapse on, the system bar
                // is collapsed off the main thread and the drag finished; otherwise auto-collapse
                // is restored and scroll events switched off again.
                float velocityX = intent.getFloatExtra("x", 0);
                MAccessibilityService service = (MAccessibilityService) panelManager.context;
                if (panelManager.autoCollapse) {
                    AsyncTask.execute(service::collapseStatusBar);
                    panelManager.onDragEnd(velocityX);
                } else {
                    panelManager.autoCollapse = true;
                    AccessibilityServiceInfo info = service.getServiceInfo();
                    if (info == null)
                        break;
                    info.eventTypes &= ~AccessibilityEvent.TYPE_VIEW_SCROLLED;
                    service.setServiceInfo(info);
                }
            }
            break;
            case 8: {
                MAccessibilityService service = (MAccessibilityService) panelManager.context;
                AccessibilityServiceInfo info = service.getServiceInfo();
                if (info == null) {
                    break;
                }
                // Lets onAccessibilityEvent receive scroll events until command 7 removes them.
                info.eventTypes |= AccessibilityEvent.TYPE_VIEW_SCROLLED;
                service.setServiceInfo(info);
            }
            break;
            case 9:
                panelManager.setEditMode(true);
                break;
            case 10:
                panelManager.setEditMode(false);
                break;
            case 11:
                // After 550 ms the swipe tutorial is shown by reflection, skipped if the panel is
                // gone by then; any failure is ignored.
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (panelManager == null) {
                                    return;
                                }
                                try {
                                    // Reading the field makes sure the class is initialized
                                    int tutorialState = SwipeTutorialHelper.DEFAULT_FLAGS;
                                    SwipeTutorialHelper.class.getDeclaredMethod(
                                            "showTutorial", Context.class)
                                            .invoke(null, MAccessibilityService.this);
                                } catch (Throwable ignored) {
                                }
                            }
                        }, 550);
                break;
            case 12:
                // The panel is collapsed before the power dialog opens over it.
                panelManager.collapseIfOpen();
                performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
                break;
            case 13:
                closeSystemDialogs();
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the 1.3 font cap, since a new configuration may carry the uncapped system
        // scale.
        applyFontScale(newConfig);
        // The panel re-reads the status bar height and display size for the new rotation.
        if (panelManager != null) {
            panelManager.onIndex(((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation());
        }
    }

    @Override
    public final void onDestroy() {
        // Besides cleanup, drops the screen receiver, which is null below API 31.
        cleanup();
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        // Cleanup also runs on unbind, which is safe because it tolerates repeated calls.
        cleanup();
        return super.onUnbind(intent);
    }
}
