/*
 * Exercises heads-up notifications: a high-importance call posted through the harness's listener
 * pops up in the panel window, which grows to hold it and shrinks back after the timeout. Tests
 * then swipe, tap or pull the row with drag, which dispatches touches on the panel view and idles
 * a second, and check the window's height, the panel's visibility, the active notifications and
 * started activities. headsUpOn turns heads-up on with a 4 s timeout before each test. connect
 * must run before postCall, because rows are looked up in the connected panel's stack.
 */
package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;

import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.NLService1;
import com.welvelia.shades.panel.MiPanelManager;
import com.welvelia.shades.stack.ExpandableNotificationRow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.animation.RepostScheduler;
import app.panel.NotificationController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class HeadsUpTest {
    @Rule
    public final ServiceHarness harness = new ServiceHarness();
    private MAccessibilityService service;
    private NLService1 listener;
    private MiPanelManager window;
    private NotificationController panel;
    private PendingIntent contentIntent;

    @Before
    public void headsUpOn() {
        // Written before connect, so the service starts with heads-up on;
        // withHeadsUpOffNothingPopsUp overwrites use_heads_up before its own connect.
        PreferenceManager.getDefaultSharedPreferences(harness.app).edit()
                .putBoolean("use_heads_up", true).putInt("hu_timeout", 4).commit();
        // Recent Android needs a mutability flag here; the tel: data lets
        // tappingAHeadsUpSendsItsContentIntent recognise this intent when it starts.
        contentIntent = PendingIntent.getActivity(harness.app, 0,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tel:123")), PendingIntent.FLAG_IMMUTABLE);
    }

    private void connect() throws Exception {
        service = harness.connect();
        listener = harness.connectListener(service);
        window = (MiPanelManager) service.panelManager;
        panel = window.panelView;
    }

    private StatusBarNotification postCall() {
        Notification notification = new Notification.Builder(harness.app, "calls")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("Incoming call")
                .setContentIntent(contentIntent).build();
        // High importance makes the post a heads-up candidate; its key indexes the stack's rows in
        // row below.
        return harness.post(listener, "com.example.phone", 1, notification, NotificationManager.IMPORTANCE_HIGH);
    }

    private ExpandableNotificationRow row(StatusBarNotification sbn) {
        return panel.getStackScrollLayout().rows.get(sbn.getKey());
    }

    /** Drags on the window from (x0, y) to (x1, y + dy) as a finger does. */
    private void drag(float x0, float x1, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Four moves 16 ms apart split the path evenly: with x0 100, x1 300 and dy 0 they land at
        // x 150, 200, 250 and 300.
        for (int i = 1; i <= 4; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y + dy * i / 4, 0));
        }
        // The up at 80 ms ends the gesture at the target point; the idle lets any dismissal,
        // launch or opening settle.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x1, y + dy, 0));
        ServiceHarness.idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void importantPostShowsOnScreenUntilItsTimeoutThenStaysInTheShade() throws Exception {
        connect();
        // Window height before the post, to show later that the window has returned to its closed
        // size.
        int closedHeight = window.layoutParams.height;
        ExpandableNotificationRow row = row(postCall());
        // The window grows to hold the row below the status bar, and the panel shows it.
        int top = panel.getHeadsUpManager().headsUpTopMargin;
        // While pinned, the window is exactly the top margin plus the row's intrinsic height, and
        // the row's top sits at that margin.
        assertEquals(top + row.getIntrinsicHeight(), window.layoutParams.height);
        assertEquals(View.VISIBLE, window.notificationPanel.getVisibility());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        assertEquals(top, at[1]);
        assertTrue(row.isShown());
        ServiceHarness.png(panel, "heads_up");
        // hu_timeout (4 s) after its 700 ms: the window is the strip again and the row is in the shade.
        ServiceHarness.idleFor(Duration.ofMillis(4800));
        assertFalse(row.isPinned);
        // Whichever is larger of the height before the post and the manager's collapsedHeight is
        // the limit.
        assertTrue(window.layoutParams.height <= Math.max(closedHeight, window.collapsedHeight));
        assertEquals(View.INVISIBLE, window.notificationPanel.getVisibility());
        // Opening the shade with command 1 shows the row again.
        harness.send(service, 1);
        assertTrue(row.isShown());
    }

    @Test
    public void swipingAHeadsUpAwayCancelsItsNotification() throws Exception {
        connect();
        // An older row lies hidden under the heads-up in the closed stack: the swipe is not its.
        StatusBarNotification older = harness.post(listener, "com.example.chat", 2, new Notification.Builder(harness.app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_email).setContentTitle("Hello").build(), NotificationManager.IMPORTANCE_DEFAULT);
        StatusBarNotification sbn = postCall();
        ExpandableNotificationRow row = row(sbn);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // A horizontal swipe from 10% to 90% of the row's width, a quarter of the way down it,
        // with no vertical movement.
        drag(row.getWidth() * 0.1f, row.getWidth() * 0.9f, at[1] + row.getHeight() / 4f, 0);
        // Only the older post stays active, so the cancel reached the heads-up's key and nothing
        // else.
        assertEquals(older.getKey(), listener.getActiveNotifications()[0].getKey());
        assertEquals(1, listener.getActiveNotifications().length);
        assertFalse(panel.keys.contains(sbn.getKey()));
        assertNull(panel.getHeadsUpManager().getTopNotification());
        assertEquals(View.INVISIBLE, window.notificationPanel.getVisibility());
    }

    @Test
    public void tappingAHeadsUpSendsItsContentIntent() throws Exception {
        connect();
        ExpandableNotificationRow row = row(postCall());
        // A tap in its first 700 ms is taken for a stray touch.
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Equal start and end with no vertical move is a tap at x 200, halfway down the row.
        drag(200, 200, at[1] + row.getHeight() / 2f, 0);
        Intent started = shadowOf(harness.app).getNextStartedActivity();
        // The started activity is the content intent's, recognised by its tel: data.
        assertEquals(Uri.parse("tel:123"), started.getData());
    }

    @Test
    public void pullingAHeadsUpDownOpensTheShade() throws Exception {
        connect();
        ExpandableNotificationRow row = row(postCall());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The same start point moved 800 px down is a pull: the window must take its expanded
        // height and the row must unpin.
        drag(200, 200, at[1] + row.getHeight() / 2f, 800);
        assertEquals(window.expandedHeight, window.layoutParams.height);
        assertFalse(window.notificationPanel.isFullyCollapsed());
        assertFalse(row.isPinned);
    }

    @Test
    public void withHeadsUpOffNothingPopsUp() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(harness.app).edit().putBoolean("use_heads_up", false).commit();
        connect();
        int closedHeight = window.layoutParams.height;
        ExpandableNotificationRow row = row(postCall());
        // Neither flag is set, so the row only joins the closed stack and the window keeps its
        // height.
        assertFalse(row.headsUp || row.isPinned);
        assertEquals(closedHeight, window.layoutParams.height);
        assertEquals(View.INVISIBLE, window.notificationPanel.getVisibility());
    }

    @Test
    public void aRepostBroadcastPostsItsCopyOnTheHelperChannel() throws Exception {
        connect();
        StatusBarNotification sbn = postCall();
        RepostScheduler scheduler = service.repostScheduler;
        // Seeds the scheduler's pending map by hand with the row's notification under its key, as
        // a scheduled repost would.
        scheduler.pendingRequests.put(sbn.getKey(), row(sbn).getStatusBarNotification());
        // The broadcast uses the scheduler's evaluateAction, is limited to this app's package and
        // names the key in the key extra; the repost URI carries the notification id.
        harness.app.sendBroadcast(new Intent(scheduler.evaluateAction, Uri.parse("repost:" + sbn.getId()))
                .setPackage(harness.app.getPackageName()).putExtra("key", sbn.getKey()));
        ServiceHarness.idle();
        // The copy is looked up with the original key as its tag and id 0.
        Notification copy = shadowOf((NotificationManager) harness.app.getSystemService(NotificationManager.class))
                .getNotification(sbn.getKey(), 0);
        assertEquals("HEADS_UP_HELPER", copy.getChannelId());
        // The copy keeps the very same PendingIntent object and the title, but sits on the
        // HEADS_UP_HELPER channel.
        assertSame(contentIntent, copy.contentIntent);
        assertEquals("Incoming call", copy.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Handling the broadcast empties the pending map.
        assertTrue(scheduler.pendingRequests.isEmpty());
    }
}
