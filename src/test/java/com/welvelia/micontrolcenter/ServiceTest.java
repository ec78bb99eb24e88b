/*
 * Robolectric tests drive the accessibility service that draws the custom shade and the
 * notification listener that feeds it. Each test uses a fresh ServiceHarness that connects the
 * service, sends it numbered commands and lists its windows. Tests that need notifications connect
 * the service, start the listener, then pass the intent the listener started back into
 * onStartCommand; only after that step does the listener hold the panel as its sink. Touch tests
 * build MotionEvent streams and advance the main looper, because row removal, panel opening and
 * closing show only after posted and delayed work has run.
 */
package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.NLService1;
import com.welvelia.shades.panel.MiPanelManager;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.NotificationStackScrollLayout;
import com.welvelia.shades.widgets.SwipeTutorialHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.panel.NotificationController;
import app.panel.TouchInterceptView;
import ui.edge.EdgeTriggerManager;
import ui.edge.EdgeTriggerView;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Key of the int extra that carries the command number in intents aimed at the service; the
     * listener test reads it to check which command was sent.
     */
    private static final String EXTRA = ServiceHarness.EXTRA;
    private ServiceHarness harness;
    private Application app;

    /**
     * A new harness per test, so harness-held state such as its disabled flag starts over in every
     * test.
     */
    @Before
    public void registerHome() {
        harness = new ServiceHarness();
        app = harness.app;
    }

    private MAccessibilityService connect() throws Exception {
        return harness.connect();
    }

    private List<View> windows(MAccessibilityService service) {
        return ServiceHarness.windows(service);
    }

    @Test
    public void connectingAddsTheShadeWindows() throws Exception {
        MAccessibilityService service = connect();
        assertTrue(service.panelManager instanceof MiPanelManager);
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        assertTrue(manager.attached);
        List<View> views = windows(service);
        assertTrue(views.contains(manager.panelView));
        assertTrue(views.contains(manager.statusBarWindow));
        assertTrue(views.contains(manager.panelWindow.panelView));
        // Closed, the panel view's window is only as tall as the status bar.
        assertEquals(manager.statusBarHeight,
                ((WindowManager.LayoutParams) manager.panelView.getLayoutParams()).height);
    }

    @Test
    public void listenerGetsThePanelAndPostsReachTheStack() throws Exception {
        MAccessibilityService service = connect();
        NLService1 listener = Robolectric.buildService(NLService1.class).create().get();
        listener.onListenerConnected();
        // Connecting the listener starts the service with command 3. Robolectric only records
        // started services, so the tests hand that intent to onStartCommand themselves, and that
        // is what gives the listener the panel as its sink.
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(MAccessibilityService.class.getName(), command.getComponent().getClassName());
        assertEquals(3, command.getIntExtra(EXTRA, -1));
        service.onStartCommand(command, 0, 1);
        NotificationController panel = service.panelManager.panelView;
        assertSame(panel, listener.notificationSink);

        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Hello").setContentText("World").build();
        // The panel's key set and the stack's rows map are both indexed by this post's key, built
        // from package, id 7 and user.
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 7, null,
                Process.myUid(), 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
        listener.onNotificationPosted(sbn, null);
        // Rows are looked up only after the main looper has run the work the post scheduled on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.keys.contains(sbn.getKey()));
        NotificationStackScrollLayout stack = panel.getStackScrollLayout();
        ExpandableNotificationRow row = stack.rows.get(sbn.getKey());
        assertSame(stack, row.getParent());
        assertEquals("Hello", ((TextView) row.findViewById(android.R.id.title)).getText().toString());

        // Opening the app drops its notifications from the panel.
        AccessibilityEvent opened = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        opened.setPackageName("com.example.chat");
        opened.setClassName("com.example.chat.ChatActivity");
        opened.setEventTime(SystemClock.uptimeMillis());
        service.onAccessibilityEvent(opened);
        // The key leaves the panel and the row leaves the stack, so the row is detached, not just
        // hidden.
        assertFalse(panel.keys.contains(sbn.getKey()));
        assertNull(row.getParent());
    }

    @Test
    public void swipingARowAwayCancelsItsNotification() throws Exception {
        MAccessibilityService service = connect();
        NLService1 listener = Robolectric.buildService(NLService1.class).create().get();
        listener.onListenerConnected();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Hello").build();
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 7, null,
                Process.myUid(), 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
        // Registering the post as active lets the cancel show up as an empty
        // getActiveNotifications() after the swipe.
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn, null);
        send(service, 1); // open the shade
        NotificationController panel = service.panelManager.panelView;
        ExpandableNotificationRow row = panel.getStackScrollLayout().rows.get(sbn.getKey());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The gesture runs along the row's vertical middle, taken from its position in the window,
        // across the row's width.
        float y = at[1] + row.getHeight() / 2f, width = row.getWidth();
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width * 0.1f, y, 0));
        // Four moves 16 ms apart step x through 0.3, 0.5, 0.7 and 0.9 of the width, so with the up
        // event the finger crosses 80% of the row in 80 ms.
        for (int i = 1; i <= 4; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, width * (0.1f + 0.2f * i), y, 0));
        }
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, width * 0.9f, y, 0));
        // A second of looper time lets the work that follows the release run before the cancel and
        // the removal are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, listener.getActiveNotifications().length);
        assertFalse(panel.keys.contains(sbn.getKey()));
        assertNull(row.getParent());
    }

    private static List<String> recordStatusBar(MAccessibilityService service) {
        return ServiceHarness.recordStatusBar(service);
    }

    private void send(MAccessibilityService service, int command) {
        harness.send(service, command);
    }

    @Test
    public void commandsOpenThePanelsAndRunSystemActions() throws Exception {
        MAccessibilityService service = connect();
        // statusBar collects, in order, the status-bar actions the service asks for, such as
        // "collapse" and "settings", so later checks read a growing list.
        List<String> statusBar = recordStatusBar(service);
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        // 1: the system shade is collapsed and the notification side opens in its place.
        send(service, 1);
        assertEquals(Arrays.asList("collapse"), statusBar);
        assertEquals(manager.expandedHeight, manager.layoutParams.height);
        assertEquals(View.VISIBLE, manager.notificationPanel.getVisibility());
        assertFalse(manager.notificationPanel.isFullyCollapsed());
        // 2: the same, with the control centre.
        send(service, 2);
        assertEquals(Arrays.asList("collapse", "collapse"), statusBar);
        assertFalse(manager.controlPanelView.isCollapsed());
        // Only a non-zero height is checked for the control centre window, not a particular value.
        assertTrue(manager.panelWindow.layoutParams.height != 0);
        // 6 opens the system quick settings; 4 and 12 are global actions.
        send(service, 6);
        // Index 2 is the third recorded action, after the two collapses from commands 1 and 2.
        assertEquals("settings", statusBar.get(2));
        send(service, 4);
        send(service, 12);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_RECENTS,
                AccessibilityService.GLOBAL_ACTION_POWER_DIALOG), shadowOf(service).getGlobalActionsPerformed());
        // 11: the swipe tutorial overlay, which closing the system dialogs takes away.
        send(service, 11);
        // The tutorial is taken to be the most recently added window.
        View tutorial = windows(service).get(windows(service).size() - 1);
        assertTrue(tutorial instanceof SwipeTutorialHelper);
        // Robolectric delivers the broadcast through the main looper, hence the idle before the
        // window list is read.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows(service).contains(tutorial));
        // 0: the service turns itself off.
        send(service, 0);
        assertTrue(harness.disabled);
    }

    @Test
    public void editModeCommandsOutlineAndRevealTheEdgeTriggers() throws Exception {
        // With trigger_only_home on, the trigger starts off screen, because in the test no home
        // screen is in front.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("edge_triggers", "true/3/-65536/0.5/20/0.5")
                .putBoolean("trigger_only_home", true).commit();
        MAccessibilityService service = connect();
        EdgeTriggerManager triggers = service.panelManager.triggersManager;
        EdgeTriggerView trigger = triggers.triggerViews.get(0);
        // Shown on the home screen only: hidden while another app is in front.
        assertFalse(windows(service).contains(trigger));
        // Command 9 adds the trigger window and gives it a background outline; command 10 clears
        // the background and ends edit mode.
        send(service, 9);
        assertTrue(windows(service).contains(trigger));
        assertNotNull(trigger.getBackground());
        send(service, 10);
        assertNull(trigger.getBackground());
        assertFalse(triggers.editMode);
    }

    @Test
    public void liveBlurKeepsTheServiceInTheForegroundAndTheListenerHidesItsNotice() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("bg_type", "live_blur").commit();
        MAccessibilityService service = connect();
        // keepAlive is reused below as the content of a post from this app's own package.
        Notification keepAlive = shadowOf(service).getLastForegroundNotification();
        assertEquals("FOREGROUND_INFO", keepAlive.getChannelId());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.getForegroundServiceType());
        // The manifest must declare the type the service starts with (else the system refuses it).
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, app.getPackageManager()
                .getServiceInfo(new ComponentName(app, MAccessibilityService.class), 0).getForegroundServiceType());

        NLService1 listener = Robolectric.buildService(NLService1.class).create().get();
        listener.onListenerConnected();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        StatusBarNotification sbn = new StatusBarNotification(app.getPackageName(), app.getPackageName(), 99, null,
                Process.myUid(), 0, 0, keepAlive, Process.myUserHandle(), System.currentTimeMillis());
        // The listener is given the service's own keep-alive notice (id 99, this package), and the
        // panel must gain no key from it.
        listener.onNotificationPosted(sbn, null);
        assertTrue(service.panelManager.panelView.keys.isEmpty());
        // Leaving blur in the settings takes the service out of the foreground.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("bg_type", "color").commit();
        // Only the preference commit happens between these lines, so the service must react to the
        // preference change by itself.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void unbindingRemovesTheWindowsAndDetachesTheListener() throws Exception {
        MAccessibilityService service = connect();
        NLService1 listener = Robolectric.buildService(NLService1.class).create().get();
        listener.onListenerConnected();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertNotNull(listener.notificationSink);
        // One onUnbind call clears the manager reference, every window and the listener's sink.
        service.onUnbind(new Intent());
        assertNull(service.panelManager);
        assertTrue(windows(service).isEmpty());
        assertNull(listener.notificationSink);
    }

    /**
     * A vertical pull at a fixed x: down at y 5, five moves 100 px and 16 ms apart to y 505, up at
     * 100 ms, then one second of looper time to let the result settle.
     */
    private void swipeDown(View strip, float x) {
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 5; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, 5 + 100 * i, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 505, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipingTheStripOpensTheSideTouched() throws Exception {
        MAccessibilityService service = connect();
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        TouchInterceptView strip = manager.statusBarWindow;
        // Swipe x positions are fractions of this width: 0.25 lands on the notification side and
        // 0.75 on the control centre side.
        int width = strip.getWidth();
        // With no status bar showing (fullscreen), a first swipe only brings the strip back.
        assertTrue(strip.fullScreen);
        swipeDown(strip, width * 0.25f);
        assertFalse(strip.fullScreen);
        assertTrue(manager.notificationPanel.isFullyCollapsed());
        // Left of touch_area_fraction (0.5): the notifications; right of it: the control centre.
        swipeDown(strip, width * 0.25f);
        assertFalse(manager.notificationPanel.isFullyCollapsed());
        assertTrue(manager.controlPanelView.isCollapsed());
        // hidePanel finishes through delayed work, so three seconds of looper time pass before the
        // closed state is checked.
        service.hidePanel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(manager.notificationPanel.isFullyCollapsed());
        // Closed, it is back to fullscreen: one swipe brings the strip back, the next opens.
        assertTrue(strip.fullScreen);
        swipeDown(strip, width * 0.75f);
        swipeDown(strip, width * 0.75f);
        assertFalse(manager.controlPanelView.isCollapsed());
        assertTrue(manager.notificationPanel.isFullyCollapsed());
    }

    @Test
    public void stockShadePulledWithTheStripIsSwappedForThePanel() throws Exception {
        MAccessibilityService service = connect();
        List<String> statusBar = recordStatusBar(service);
        TouchInterceptView strip = ((MiPanelManager) service.panelManager).statusBarWindow;
        swipeDown(strip, 10); // out of fullscreen
        // A touch on our strip that the system also takes as a pull on its shade.
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, so the finger is still on the strip when the system shade's
        // window event arrives.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        AccessibilityEvent shade = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        shade.setPackageName("com.android.systemui");
        // The event names the systemui package and carries the service's shadeDescription among
        // its texts, as the stock shade's window does.
        shade.getText().add(service.shadeDescription);
        shade.getText().add("12:00");
        service.onAccessibilityEvent(shade);
        // Counting from before the first swipe, two collapses are recorded in all, and the service
        // is sent command 1 to open the notification side in place of the stock shade.
        assertEquals(Arrays.asList("collapse", "collapse"), statusBar);
        assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra(EXTRA, -1));
    }

    @Test
    public void importantPostShowsAsHeadsUpUntilItsTimeout() throws Exception {
        // Heads-up is switched on with a 3-second timeout.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("use_heads_up", true).putInt("hu_timeout", 3).commit();
        MAccessibilityService service = connect();
        NLService1 listener = Robolectric.buildService(NLService1.class).create().get();
        listener.onListenerConnected();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Call").build();
        StatusBarNotification sbn = new StatusBarNotification("com.example.chat", "com.example.chat", 8, null,
                Process.myUid(), 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
        NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
        // The ranking gives this key IMPORTANCE_HIGH, which makes the post important enough to pop
        // up.
        ranking.populate(sbn.getKey(), 0, true, 0, 0, NotificationManager.IMPORTANCE_HIGH, null, null, null, null,
                null, true, 0, false, 0, false, null, null, false, false, false, null, 0, false, 0, false);
        // Waits below are measured from this moment, taken just before the post.
        long shown = SystemClock.uptimeMillis();
        listener.onNotificationPosted(sbn, new NotificationListenerService.RankingMap(
                new NotificationListenerService.Ranking[] {ranking}));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationController panel = service.panelManager.panelView;
        ExpandableNotificationRow row = panel.getStackScrollLayout().rows.get(sbn.getKey());
        assertTrue(row.headsUp && row.isPinned);
        assertSame(row, panel.getHeadsUpManager().getTopNotification().row);
        // hu_timeout counts from 700 ms after it shows (its slide-in has already run some of it).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shown + 3600 - SystemClock.uptimeMillis()));
        // At shown + 3600 ms, 100 ms before the expected end of 700 + 3000 = 3700 ms, the row must
        // still be heads-up; 200 ms more, to 3800, passes the end.
        assertTrue(row.headsUp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(row.headsUp || row.isPinned);
        assertNull(panel.getHeadsUpManager().getTopNotification());
        // Ending heads-up unpins the row but keeps it in the stack.
        assertSame(panel.getStackScrollLayout(), row.getParent());
    }
}
