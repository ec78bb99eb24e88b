package com.welvelia.micontrolcenter;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.IAccessibilityServiceClient;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.app.ActivityThread;
import android.app.Application;
import android.app.LoadedApk;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.Looper;
import android.os.Process;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.android.internal.statusbar.IStatusBarService;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.NLService1;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: starts the accessibility service and the notification listener as Android does. */
public class ServiceHarness extends ExternalResource {
    public static final String EXTRA = "com.welvelia.micontrolcenter.intent.MESSAGE";
    public final Application app = RuntimeEnvironment.getApplication();
    public boolean disabled;
    private final AccessibilityServiceInfo info = new AccessibilityServiceInfo();
    private final List<MAccessibilityService> services = new ArrayList<>();
    private final IAccessibilityServiceConnection connection = new IAccessibilityServiceConnection.Default() {
        @Override
        public AccessibilityServiceInfo getServiceInfo() {
            return info;
        }

        @Override
        public void disableSelf() {
            disabled = true;
        }
    };

    /** Registers a home screen, as a device has one. */
    public ServiceHarness() {
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    /** Binds the service and connects it as the system does: init() runs onServiceConnected. */
    public MAccessibilityService connect() throws Exception {
        MAccessibilityService service = Robolectric.buildService(MAccessibilityService.class).create().get();
        // As on Android, the service runs in a context of its own whose views (LayoutInflater.from(service))
        // belong to the service, with the application's resources; Robolectric hands it the application's context.
        Context appBase = app.getBaseContext();
        Context base = ReflectionHelpers.callStaticMethod(appBase.getClass(), "createAppContext",
                ReflectionHelpers.ClassParameter.from(ActivityThread.class, ReflectionHelpers.getField(appBase, "mMainThread")),
                ReflectionHelpers.ClassParameter.from(LoadedApk.class, ReflectionHelpers.getField(appBase, "mPackageInfo")));
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ReflectionHelpers.ClassParameter.from(Context.class, service));
        ReflectionHelpers.setField(ContextWrapper.class, service, "mBase", base);
        IAccessibilityServiceClient.Stub.asInterface(service.onBind(new Intent())).init(connection, 1, new Binder());
        idle();
        services.add(service);
        return service;
    }

    /** As a rule: when the test ends, the system destroys the services, which lets their static panel state go. */
    @Override
    protected void after() {
        for (MAccessibilityService service : services) {
            service.onDestroy();
        }
    }

    /** Creates and connects the listener, then hands the service the command the listener started it with. */
    public NLService1 connectListener(MAccessibilityService service) {
        NLService1 listener = Robolectric.buildService(NLService1.class).create().get();
        listener.onListenerConnected();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        idle();
        return listener;
    }

    /** Posts through the listener as the system does (active, then onNotificationPosted with its ranking). */
    public StatusBarNotification post(NLService1 listener, String pkg, int id, Notification notification,
            int importance) {
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, 0,
                notification, Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(listener).addActiveNotification(sbn);
        NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
        ranking.populate(sbn.getKey(), 0, true, 0, 0, importance, null, null, null, null,
                null, true, 0, false, 0, false, null, null, false, false, false, null, 0, false, 0, false);
        listener.onNotificationPosted(sbn, new NotificationListenerService.RankingMap(
                new NotificationListenerService.Ranking[] {ranking}));
        idle();
        return sbn;
    }

    public void send(MAccessibilityService service, int command) {
        service.onStartCommand(new Intent(app, MAccessibilityService.class).putExtra(EXTRA, command), 0, 1);
        idleFor(Duration.ofSeconds(1));
    }

    public static List<View> windows(MAccessibilityService service) {
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /** Stands for the system's status bar service: records what the service asks of it. */
    public static List<String> recordStatusBar(MAccessibilityService service) {
        List<String> calls = new ArrayList<>();
        service.statusBarService = new IStatusBarService.Default() {
            @Override
            public void collapsePanels() {
                calls.add("collapse");
            }

            @Override
            public void expandSettingsPanel(String subPanel) {
                calls.add("settings");
            }
        };
        return calls;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Draws a window's view into target/NAME.png, to look at. */
    public static void png(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
