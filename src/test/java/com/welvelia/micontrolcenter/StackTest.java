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
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.View;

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
    private final ServiceHarness harness = new ServiceHarness();
    private final Application app = harness.app;
    private MAccessibilityService service;
    private NLService1 listener;
    private NotificationController panel;

    /** As on a fresh start, no listener is connected yet (the listener's link is static). */
    @Before
    public void freshStart() {
        NLService1.connectedInstance = null;
    }

    /** As the system does when the service goes: its static media state is let go. */
    @After
    public void stopService() {
        if (service != null) service.onDestroy();
    }

    private void connect() throws Exception {
        service = harness.connect();
        listener = harness.connectListener(service);
        panel = service.panelManager.panelView;
    }

    private static StatusBarNotification active(NLService1 listener, String pkg, int id, Notification notification) {
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, 0,
                notification, Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(sbn);
        return sbn;
    }

    @Test
    public void ignoredPackagesStayHiddenAlsoWhenActiveBeforeTheListenerConnects() throws Exception {
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        service = harness.connect();
        listener = Robolectric.buildService(NLService1.class).create().get();
        StatusBarNotification ignored = active(listener, "com.miui.securitycenter", 1, builder("Scan", "Done").build());
        StatusBarNotification shown = active(listener, "com.example.mail", 2, builder("Anna", "Lunch?").build());
        listener.onListenerConnected();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        ServiceHarness.idle();
        panel = service.panelManager.panelView;
        assertTrue(panel.keys.contains(shown.getKey()));
        assertFalse(panel.keys.contains(ignored.getKey()));
        assertNull(panel.getStackScrollLayout().rows.get(ignored.getKey()));
    }

    private Notification.Builder builder(String title, String text) {
        return new Notification.Builder(app, "mail").setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(title).setContentText(text);
    }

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
        assertEquals(View.VISIBLE, shade.noNotificationsView.getVisibility());
        StatusBarNotification sbn = harness.post(listener, "com.example.chat", 4,
                builder("Carol", "See you at 5").build(), NotificationManager.IMPORTANCE_DEFAULT);
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, shade.noNotificationsView.getVisibility());
        ExpandableNotificationRow row = panel.getStackScrollLayout().rows.get(sbn.getKey());
        View header = shade.controlCenterHeader;
        assertTrue(at(row)[1] >= at(header)[1] + header.getHeight());
        View text = row.findViewById(R.id.text);
        assertTrue(at(text)[1] + text.getHeight() <= at(row)[1] + row.getActualHeight());
        listener.onNotificationRemoved(sbn, null);
        ServiceHarness.idle();
        assertEquals(View.VISIBLE, shade.noNotificationsView.getVisibility());
    }

    @Test
    public void clearAllShowsWithClearableRowsAndCancelsThem() throws Exception {
        connect();
        StatusBarNotification ongoing = harness.post(listener, "com.example.music", 1,
                builder("Upload", "50%").setOngoing(true).build(), NotificationManager.IMPORTANCE_DEFAULT);
        harness.send(service, 1);
        NotificationPanelView shade = (NotificationPanelView) panel.getNotificationPanel();
        assertEquals(View.GONE, shade.dismissView.getVisibility());
        StatusBarNotification mail = harness.post(listener, "com.example.mail", 2, builder("Anna", "Lunch?").build(),
                NotificationManager.IMPORTANCE_DEFAULT);
        StatusBarNotification chat = harness.post(listener, "com.example.chat", 3, builder("Bob", "Hi").build(),
                NotificationManager.IMPORTANCE_DEFAULT);
        assertEquals(View.VISIBLE, shade.dismissView.getVisibility());
        ServiceHarness.png(panel, "stack_clear_all");
        shade.dismissView.performClick();
        ServiceHarness.idleFor(Duration.ofSeconds(2));
        List<String> active = new ArrayList<>();
        for (StatusBarNotification sbn : listener.getActiveNotifications()) active.add(sbn.getKey());
        assertEquals(Collections.singletonList(ongoing.getKey()), active);
        assertNull(panel.getStackScrollLayout().rows.get(mail.getKey()));
        assertNull(panel.getStackScrollLayout().rows.get(chat.getKey()));
        assertNotNull(panel.getStackScrollLayout().rows.get(ongoing.getKey()));
    }

    @Test
    public void aGroupShowsAsItsSummaryWithTheChildrenUnderIt() throws Exception {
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
        assertSame(stack, summaryRow.getParent());
        for (int i = 0; i < 3; i++) {
            ExpandableNotificationRow child = stack.rows.get(children.get(i).getKey());
            assertTrue(child.isChildInGroup());
            assertSame(summaryRow, stack.groupManager.getGroupSummary(child.getStatusBarNotification()));
            assertSame(summaryRow.childrenContainer, child.getParent());
            assertEquals(i < 2, child.isShown());
        }
        assertTrue(summaryRow.childrenContainer.getTop() >= summaryRow.contentView.getBottom());
        // The summary's header expands the group: the children show their expanded views.
        ExpandableNotificationRow first = stack.rows.get(children.get(0).getKey());
        assertFalse(first.contentView.expanded);
        summaryRow.findViewById(R.id.notification_header).performClick();
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertTrue(first.contentView.expanded);
        ServiceHarness.png(panel, "stack_group_expanded");
    }

    @Test
    public void drawQs() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_cc_layout", false).commit();
        connect();
        harness.post(listener, "com.example.chat", 4, builder("Carol", "See you at 5, and bring the slides please. This text is long enough to wrap onto a second line of the row.").build(), NotificationManager.IMPORTANCE_DEFAULT);
        harness.post(listener, "com.example.chat", 5, builder("Dan", "Quiet one").build(), NotificationManager.IMPORTANCE_LOW);
        harness.send(service, 1);
        ServiceHarness.png(panel, "stackqs");
    }

    @Test
    public void draw() throws Exception {
        connect();
        ServiceHarness.png(panel, "stack0");
        harness.send(service, 1);
        ServiceHarness.png(panel, "stack1");
        harness.post(listener, "com.example.mail", 1, builder("Anna", "Lunch tomorrow?").setGroup("inbox").build(), NotificationManager.IMPORTANCE_DEFAULT);
        harness.post(listener, "com.example.mail", 2, builder("Bob", "The report is ready").setGroup("inbox").build(), NotificationManager.IMPORTANCE_DEFAULT);
        harness.post(listener, "com.example.mail", 3, builder("2 new messages", "Anna, Bob").setGroup("inbox").setGroupSummary(true).build(), NotificationManager.IMPORTANCE_DEFAULT);
        harness.post(listener, "com.example.chat", 4, builder("Carol", "See you at 5, and bring the slides please").build(), NotificationManager.IMPORTANCE_DEFAULT);
        harness.send(service, 1);
        ServiceHarness.png(panel, "stack2");
    }
}
