/*
 * Robolectric tests of the notification shade, run through ServiceHarness. Each test connects the
 * accessibility service and the notification listener, posts notifications through the listener,
 * and checks the rows in the panel's stack for layout, clear-all, grouping, the swipe menu, the
 * long-press guts and ranking order. The tests call send(service, 1) wherever they need the shade
 * open, and hidePanel closes it. State outlives a test through statics, so freshStart and
 * stopServices reset it around every test.
 */
package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.NLService1;
import com.welvelia.shades.panel.NotificationPanelView;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.NotificationStackScrollLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.panel.NotificationController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StackTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own harness and the
     * application it holds.
     */
    private final ServiceHarness harness = new ServiceHarness();
    private final Application app = harness.app;
    private MAccessibilityService service;
    private NLService1 listener;
    private NotificationController panel;

    /** As on a fresh start, no listener is connected yet (the listener's link is static). */
    @Before
    public void freshStart() {
        // Without this, a listener connected in an earlier test would still be linked when the
        // next test starts.
        NLService1.connectedInstance = null;
    }

    /** As the system does when the services go: the listener disconnects, the service's static media state is let go. */
    @After
    public void stopServices() {
        // The null checks cover a test that fails before connecting. The listener goes first, then
        // the service.
        if (listener != null) listener.onListenerDisconnected();
        if (service != null) service.onDestroy();
    }

    /**
     * The order matters: the listener connects against the running service, and panelView is read
     * only once both are up.
     */
    private void connect() throws Exception {
        service = harness.connect();
        listener = harness.connectListener(service);
        panel = service.panelManager.panelView;
    }

    /**
     * Registers the notification only with the listener's Robolectric shadow, so
     * getActiveNotifications returns it. No post callback reaches the listener, unlike
     * harness.post. The key is built from the package, the id, a null tag and this process's uid.
     */
    private static StatusBarNotification active(NLService1 listener, String pkg, int id, Notification notification) {
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, 0,
                notification, Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(sbn);
        return sbn;
    }

    @Test
    public void ignoredPackagesStayHiddenAlsoWhenActiveBeforeTheListenerConnects() throws Exception {
        // The property is set before the service connects, so it is in place for everything the
        // service does from its start.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        service = harness.connect();
        // The listener is built but not connected, so both notifications are already active before
        // it connects.
        listener = Robolectric.buildService(NLService1.class).create().get();
        StatusBarNotification ignored = active(listener, "com.miui.securitycenter", 1, builder("Scan", "Done").build());
        StatusBarNotification shown = active(listener, "com.example.mail", 2, builder("Anna", "Lunch?").build());
        listener.onListenerConnected();
        // Robolectric records the service start the app made; that intent is delivered here as a
        // start command with startId 1.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        ServiceHarness.idle();
        panel = service.panelManager.panelView;
        assertTrue(panel.keys.contains(shown.getKey()));
        assertFalse(panel.keys.contains(ignored.getKey()));
        // The ignored package gets neither a key nor a row.
        assertNull(panel.getStackScrollLayout().rows.get(ignored.getKey()));
    }

    private Notification.Builder builder(String title, String text) {
        return new Notification.Builder(app, "mail").setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(title).setContentText(text);
    }

    /**
     * Returns {x, y} in window coordinates, so views in different parents can be compared.
     */
    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    @Test
    public void rowsSitBelowTheHeaderAndTheEmptyTextShowsOnlyWithoutRows() throws Exception {
        connect();
        harness.send(service, 1);
        NotificationPanelView shade = (NotificationPanelView) panel.getNotificationPanel();
        // With nothing posted, the empty text shows as soon as the shade opens.
        assertEquals(View.VISIBLE, shade.noNotificationsView.getVisibility());
        StatusBarNotification sbn = harness.post(listener, "com.example.chat", 4,
                builder("Carol", "See you at 5").build(), NotificationManager.IMPORTANCE_DEFAULT);
        // Idling lets the row's posted and animated work settle before positions are measured.
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, shade.noNotificationsView.getVisibility());
        ExpandableNotificationRow row = panel.getStackScrollLayout().rows.get(sbn.getKey());
        View header = shade.controlCenterHeader;
        // The row's top must be at or below the header's bottom. For example, a header at y=100
        // with height 200 needs the row at y >= 300.
        assertTrue(at(row)[1] >= at(header)[1] + header.getHeight());
        View text = row.findViewById(R.id.text);
        // The text must end within the row's actual height, so it is not clipped.
        assertTrue(at(text)[1] + text.getHeight() <= at(row)[1] + row.getActualHeight());
        listener.onNotificationRemoved(sbn, null);
        ServiceHarness.idle();
        assertEquals(View.VISIBLE, shade.noNotificationsView.getVisibility());
    }

    @Test
    public void clearAllShowsWithClearableRowsAndCancelsThem() throws Exception {
        connect();
        // The notification is ongoing, so with only this one posted the clear-all button stays
        // gone.
        StatusBarNotification ongoing = harness.post(listener, "com.example.music", 1,
                builder("Upload", "50%").setOngoing(true).build(), NotificationManager.IMPORTANCE_DEFAULT);
        harness.send(service, 1);
        NotificationPanelView shade = (NotificationPanelView) panel.getNotificationPanel();
        assertEquals(View.GONE, shade.dismissView.getVisibility());
        StatusBarNotification mail = harness.post(listener, "com.example.mail", 2, builder("Anna", "Lunch?").build(),
                NotificationManager.IMPORTANCE_DEFAULT);
        StatusBarNotification chat = harness.post(listener, "com.example.chat", 3, builder("Bob", "Hi").build(),
                NotificationManager.IMPORTANCE_DEFAULT);
        // Two clearable rows make it visible, with no idling needed.
        assertEquals(View.VISIBLE, shade.dismissView.getVisibility());
        ServiceHarness.png(panel, "stack_clear_all");
        shade.dismissView.performClick();
        // Two seconds give the clear-all animation and the cancels time to finish.
        ServiceHarness.idleFor(Duration.ofSeconds(2));
        List<String> active = new ArrayList<>();
        for (StatusBarNotification sbn : listener.getActiveNotifications()) active.add(sbn.getKey());
        // Only the ongoing notification survives clear-all.
        assertEquals(Collections.singletonList(ongoing.getKey()), active);
        assertNull(panel.getStackScrollLayout().rows.get(mail.getKey()));
        assertNull(panel.getStackScrollLayout().rows.get(chat.getKey()));
        assertNotNull(panel.getStackScrollLayout().rows.get(ongoing.getKey()));
    }

    @Test
    public void aGroupShowsAsItsSummaryWithTheChildrenUnderIt() throws Exception {
        // Allows two visible children per group. The preference is written before connect, so the
        // panel already has it when the rows are built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_max_group_children", 2).commit();
        connect();
        List<StatusBarNotification> children = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            children.add(harness.post(listener, "com.example.mail", i, builder("Mail " + i, "Text " + i).setGroup("inbox")
                    .setStyle(new Notification.BigTextStyle().bigText("Long text " + i)).build(), NotificationManager.IMPORTANCE_DEFAULT));
        }
        StatusBarNotification summary = harness.post(listener, "com.example.mail", 10, builder("3 new", "Mail 1, Mail 2, Mail 3")
                .setGroup("inbox").setGroupSummary(true).build(), NotificationManager.IMPORTANCE_DEFAULT);
        harness.send(service, 1);
        ServiceHarness.png(panel, "stack_group");
        NotificationStackScrollLayout stack = panel.getStackScrollLayout();
        ExpandableNotificationRow summaryRow = stack.rows.get(summary.getKey());
        // The summary sits directly in the stack, and each child sits in the summary's
        // childrenContainer.
        assertSame(stack, summaryRow.getParent());
        for (int i = 0; i < 3; i++) {
            ExpandableNotificationRow child = stack.rows.get(children.get(i).getKey());
            assertTrue(child.isChildInGroup());
            assertSame(summaryRow, stack.groupManager.getGroupSummary(child.getStatusBarNotification()));
            assertSame(summaryRow.childrenContainer, child.getParent());
            // With a limit of 2, children 0 and 1 show and child 2 stays hidden.
            assertEquals(i < 2, child.isShown());
        }
        // The children start below the summary's own content.
        assertTrue(summaryRow.childrenContainer.getTop() >= summaryRow.contentView.getBottom());
        // The summary's header expands the group: the children show their expanded views.
        ExpandableNotificationRow first = stack.rows.get(children.get(0).getKey());
        assertFalse(first.contentView.expanded);
        summaryRow.findViewById(R.id.notification_header).performClick();
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertTrue(first.contentView.expanded);
        ServiceHarness.png(panel, "stack_group_expanded");
    }

    /** A finger's drag through the shade's window, from (x, y) by dx, slow enough not to fling; up unless held. */
    private void drag(float x, float y, float dx, boolean up) {
        // Down at t, ten moves 40 ms apart and an up at t+440. With dx=200, each move advances by
        // 20 px.
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        if (up) panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 440, MotionEvent.ACTION_UP, x + dx, y, 0));
        ServiceHarness.idleFor(Duration.ofSeconds(1));
    }

    /**
     * Posts one notification, opens the shade and returns its row. The caller must have connected
     * first.
     */
    private ExpandableNotificationRow postAndOpen() {
        StatusBarNotification sbn = harness.post(listener, "com.example.chat", 7, builder("Carol", "See you at 5").build(),
                NotificationManager.IMPORTANCE_DEFAULT);
        harness.send(service, 1);
        return panel.getStackScrollLayout().rows.get(sbn.getKey());
    }

    @Test
    public void aPartialSwipeRevealsTheMenuAndItsButtonOpensTheSettings() throws Exception {
        connect();
        ExpandableNotificationRow row = postAndOpen();
        // The drag starts 50 px inside the row and goes twice the menu width. The row must settle
        // with exactly the menu revealed: with a 100 px menu, a 200 px drag leaves a translation
        // of 100 (within 1 px), not a dismissal.
        int menu = app.getResources().getDimensionPixelSize(R.dimen.notification_menu_width);
        drag(at(row)[0] + 50, at(row)[1] + row.getHeight() / 2f, menu * 2f, true);
        ServiceHarness.png(panel, "stack_menu");
        assertEquals(menu, row.getTranslation(), 1);
        assertEquals(1f, row.menuRow.menuContainer.getAlpha(), 0.01f);
        // The notification is still active, so the swipe did not dismiss it.
        assertEquals(1, listener.getActiveNotifications().length);
        View button = row.menuRow.rowProvider.menuView;
        long t = SystemClock.uptimeMillis();
        float x = at(button)[0] + button.getWidth() / 2f, y = at(button)[1] + button.getHeight() / 2f;
        // A 50 ms tap at the centre of the menu button.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertTrue(row.guts.isShown());
        // Opening the guts slides the row back to rest.
        assertEquals(0, row.getTranslation(), 0.5f);
    }

    @Test
    public void aLongPressOpensTheAppsNotificationSettings() throws Exception {
        connect();
        ExpandableNotificationRow row = postAndOpen();
        long t = SystemClock.uptimeMillis();
        float x = at(row)[0] + row.getWidth() / 2f, y = at(row)[1] + row.getHeight() / 2f;
        // The finger stays down through a second of idling, so the long-press timeout fires before
        // the up at t+1000.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        ServiceHarness.idle();
        assertTrue(row.guts.isShown());
        // The guts replace the content while they show.
        assertFalse(row.contentView.isShown());
        ServiceHarness.png(panel, "stack_guts");
        assertEquals("com.example.chat", ((TextView) row.guts.findViewById(R.id.pkgname)).getText().toString());
        // Its info button opens the system's notification settings of the app.
        row.guts.findViewById(R.id.info).performClick();
        // The info button's click started this activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals("com.example.chat", started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Done closes it: the notification shows again.
        row.guts.findViewById(R.id.done).performClick();
        assertFalse(row.guts.isShown());
        assertTrue(row.contentView.isShown());
    }

    /**
     * A ranking with the given rank for the notification's key and default importance. The
     * remaining populate arguments are left null, false or 0.
     */
    private static NotificationListenerService.Ranking ranking(StatusBarNotification sbn, int rank) {
        NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
        ranking.populate(sbn.getKey(), rank, true, 0, 0, NotificationManager.IMPORTANCE_DEFAULT, null, null, null, null,
                null, true, 0, false, 0, false, null, null, false, false, false, null, 0, false, 0, false);
        return ranking;
    }

    @Test
    public void theRankingOrdersTheRowsOnceTheShadeClosesAndRemovalsFollowTheListener() throws Exception {
        connect();
        StatusBarNotification older = harness.post(listener, "com.example.mail", 1, builder("Anna", "Lunch?").setWhen(1000).build(),
                NotificationManager.IMPORTANCE_DEFAULT);
        StatusBarNotification newer = harness.post(listener, "com.example.chat", 2, builder("Bob", "Hi").setWhen(2000).build(),
                NotificationManager.IMPORTANCE_DEFAULT);
        NotificationStackScrollLayout stack = panel.getStackScrollLayout();
        ExpandableNotificationRow olderRow = stack.rows.get(older.getKey()), newerRow = stack.rows.get(newer.getKey());
        // Before any ranking arrives, the newer notification's row comes first.
        assertTrue(stack.indexOfChild(newerRow) < stack.indexOfChild(olderRow));
        // The system ranks the older one first: the open shade keeps its order until it closes.
        harness.send(service, 1);
        // The system ranks the older one first, but the order does not change while the shade is
        // open.
        listener.onNotificationRankingUpdate(new NotificationListenerService.RankingMap(
                new NotificationListenerService.Ranking[] {ranking(older, 0), ranking(newer, 1)}));
        assertTrue(stack.indexOfChild(newerRow) < stack.indexOfChild(olderRow));
        service.hidePanel();
        // After the shade hides, three seconds of idling let the deferred reorder apply the
        // ranking.
        ServiceHarness.idleFor(Duration.ofSeconds(3));
        assertTrue(stack.indexOfChild(olderRow) < stack.indexOfChild(newerRow));
        // The listener reports one gone: its row and entry go.
        listener.onNotificationRemoved(older, new NotificationListenerService.RankingMap(
                new NotificationListenerService.Ranking[] {ranking(newer, 0)}));
        ServiceHarness.idle();
        // The removed row is detached from the stack, and its key is gone from the panel.
        assertNull(olderRow.getParent());
        assertFalse(panel.keys.contains(older.getKey()));
        // The sorter holds only the remaining entry, the same object the panel keeps under its
        // key.
        assertEquals(Collections.singletonList(panel.notifications.get(newer.getKey())), panel.sorter.sortedEntries);
    }
}
