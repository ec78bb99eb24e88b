package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.NLService1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
