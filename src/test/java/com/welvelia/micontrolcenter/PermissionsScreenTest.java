/*
 * Reaches the permissions screen as a user would. The main screen is built with a from_splash
 * intent, the switch background is tapped or long-pressed, and the permissions screen is built
 * from the intent captured for the result; both screens are kept in fields for later steps. Device
 * state is staged through secure settings, the shadow NotificationManager, AppOpsManager,
 * telephony and a system property, and the screen re-reads it on pause and resume. Row helpers
 * find each row's button by adapter position. Permission answers go straight into
 * onRequestPermissionsResult, and dialogs are taken as the latest shown AlertDialog and confirmed
 * with their positive button.
 */
package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.NLService1;
import com.welvelia.shades.activities.MainActivity;
import com.welvelia.shades.activities.PermissionsActivity;
import com.welvelia.shades.widgets.TipsLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The step-by-step permissions screen as the main screen opens it, and the runtime requests the main
 * screen makes (notifications on return from that screen, location from the Wi-Fi tip).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class PermissionsScreenTest {
    /**
     * The same application object that RuntimeEnvironment.getApplication() returns in the grant
     * calls below.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openFromMain; the return-path and location tests read results and dialogs off it.
     */
    private MainActivity main;
    private Intent started;

    /** Starts the main screen as the splash does and opens the permissions screen from the main switch. */
    private ActivityController<PermissionsActivity> openFromMain(boolean longClick) {
        // The from_splash extra is added by hand here, because this builds MainActivity directly
        // rather than through the splash.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("from_splash", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the starts made during setup, so the next start read is the tap's.
        shadowOf(main).clearNextStartedActivities();
        if (longClick) {
            main.findViewById(R.id.main_switch_background).performLongClick();
        } else {
            main.findViewById(R.id.main_switch_background).performClick();
        }
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        // The same request code MainScreenTest expects from a switch tap.
        assertEquals(11223344, forResult.requestCode);
        started = forResult.intent;
        assertEquals(PermissionsActivity.class.getName(), started.getComponent().getClassName());
        // Cleared again so later reads of main's starts see only what follows, such as the app
        // settings intent after a denial.
        shadowOf(main).clearNextStartedActivities();
        // Returns the controller rather than the activity so tests can pause and resume the screen
        // to make it re-check.
        return Robolectric.buildActivity(PermissionsActivity.class, started).setup();
    }

    private static TextView button(Activity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.permissions_recyclerview);
        // Idles before looking up the row, because findViewHolderForAdapterPosition returns null
        // for a row that has not been bound.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.permission_button);
    }

    private static String text(Activity screen, int row) {
        return button(screen, row).getText().toString();
    }

    /**
     * Returns null when the click started nothing, which the fallback test relies on.
     */
    private Intent tap(Activity screen, int row) {
        button(screen, row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Turns both services on or off together; the disable test also clears only the accessibility
     * setting to split them.
     */
    private void setServices(boolean on) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                on ? app.getPackageName() + "/" + MAccessibilityService.class.getName() : "");
        shadowOf(app.getSystemService(NotificationManager.class))
                .setNotificationListenerAccessGranted(new ComponentName(app, NLService1.class), on);
    }

    private void setCanWrite(boolean on) {
        // Write-settings access is an app op here: MODE_ALLOWED grants it and MODE_ERRORED refuses
        // it.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), on ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void newUserGrantsEachRowAndTheScreenClosesWhenAllAreGranted() {
        // A phone count of 2 makes the dual-SIM row appear at index 0.
        shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneCount(2);
        // Setting this system property adds the system permission editor row.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        setCanWrite(false);
        ActivityController<PermissionsActivity> controller = openFromMain(false);
        PermissionsActivity screen = controller.get();
        assertEquals(app.getString(R.string.permissions_are_required),
                ((TextView) screen.findViewById(R.id.big_title)).getText().toString());
        // dual SIM, Bluetooth, accessibility, write settings, editor, notifications: none granted
        RecyclerView list = screen.findViewById(R.id.permissions_recyclerview);
        assertEquals(6, list.getAdapter().getItemCount());
        for (int row = 0; row < 6; row++) {
            assertEquals("row " + row, app.getString(R.string.permission_grant), text(screen, row));
        }

        // Row 0 makes an in-app runtime request: READ_PHONE_STATE with request code 69.
        tap(screen, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(69, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        tap(screen, 1);
        request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, request.requestedPermissions);
        // Row 2 leads to the system accessibility settings, with the service named in the fragment
        // args key.
        Intent accessibility = tap(screen, 2);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, accessibility.getAction());
        assertEquals(app.getPackageName() + "/" + MAccessibilityService.class.getName(),
                accessibility.getStringExtra(":settings:fragment_args_key"));
        Intent write = tap(screen, 3);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        assertEquals("package:" + app.getPackageName(), write.getDataString());
        Intent editor = tap(screen, 4);
        assertEquals("com.miui.permcenter.permissions.PermissionsEditorActivity", editor.getComponent().getClassName());
        assertEquals(app.getPackageName(), editor.getStringExtra("extra_pkgname"));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, tap(screen, 5).getAction());

        // The system grants the phone state; the user switches both services on, but not Bluetooth.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The result is fed in directly, so row 0 reads "done" without a resume.
        screen.onRequestPermissionsResult(69, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        String done = app.getString(R.string.permission_done);
        assertEquals(done, text(screen, 0));
        setServices(true);
        // A pause and resume makes the screen re-check. The services rows 2 and 5 and the editor
        // row 4 now read done, while Bluetooth row 1 and write-settings row 3 still ask to be
        // granted.
        controller.pause().resume();
        assertEquals(app.getString(R.string.permission_grant), text(screen, 1));
        assertEquals(done, text(screen, 2));
        assertEquals(app.getString(R.string.permission_grant), text(screen, 3));
        assertEquals(done, text(screen, 4));
        assertEquals(done, text(screen, 5));
        // Two rows are still missing, so the screen stays open.
        assertFalse(screen.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        setCanWrite(true);
        controller.pause().resume();
        assertEquals(done, text(screen, 1));
        assertEquals(done, text(screen, 3));
        // With all six rows done, the screen finishes by itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void disableModeListsTheRunningServicesAndClosesOnceBothAreOff() {
        setServices(true);
        // Bluetooth is granted so that only the two services are left to switch off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ActivityController<PermissionsActivity> controller = openFromMain(true);
        PermissionsActivity screen = controller.get();
        // The long press put disable=true on the captured intent.
        assertTrue(started.getBooleanExtra("disable", false));
        assertEquals(app.getString(R.string.permissions_to_disable),
                ((TextView) screen.findViewById(R.id.big_title)).getText().toString());
        // accessibility, notifications: both still on, so both ask to be disabled
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.permissions_recyclerview)).getAdapter().getItemCount());
        assertEquals(app.getString(R.string.permission_disable), text(screen, 0));
        assertEquals(app.getString(R.string.permission_disable), text(screen, 1));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, tap(screen, 0).getAction());

        // Only accessibility is switched off, so row 0 is done while the listener row keeps the
        // screen open.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        controller.pause().resume();
        assertEquals(app.getString(R.string.permission_done), text(screen, 0));
        assertFalse(screen.isFinishing());
        setServices(false);
        controller.pause().resume();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingSystemScreensFallBackToAppDetailsAndADialog() {
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // No phone count is set, so there is no dual-SIM row. The rows shift down by one compared
        // with the first test, and row 3 is the editor.
        PermissionsActivity screen = openFromMain(false).get();
        // No MIUI permission editor and no accessibility settings here; only the app details screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo details = new ResolveInfo();
        details.activityInfo = new ActivityInfo();
        details.activityInfo.packageName = "com.android.settings";
        details.activityInfo.name = "AppDetails";
        // Only the app details intent for this package resolves, so the editor row falls back to
        // it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + app.getPackageName())), details);
        // Bluetooth, accessibility, write settings, editor, notifications
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, tap(screen, 3).getAction());
        // Nothing resolves for accessibility row 1, so no activity is started and a "not found"
        // dialog is shown instead.
        assertEquals(null, tap(screen, 1));
        dialog(app.getString(R.string.not_found));
    }

    /** The runtime request the main screen makes once the permissions screen returns. */
    private ShadowActivity.PermissionsRequest returnFromScreen() {
        openFromMain(false);
        // Delivers a cancelled result for the captured request; the main screen then makes its
        // notification request.
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        // Returns null when the main screen showed an explanation dialog instead of asking
        // straight away.
        return shadowOf(main).getLastRequestedPermission();
    }

    private static void answer(Activity host, ShadowActivity.PermissionsRequest request, int... results) {
        // Clears main's starts so that reading the next started activity afterwards sees only what
        // this answer triggered.
        shadowOf(host).clearNextStartedActivities();
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idles so any dialog the answer shows is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog(String title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is read from appcompat's alertTitle view, so this works only for appcompat
        // alert dialogs.
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationsAreAskedOnReturnAndAFinalDenialOffersTheAppSettings() {
        // No rationale is set, so the main screen asks for POST_NOTIFICATIONS directly.
        ShadowActivity.PermissionsRequest request = returnFromScreen();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // A denial with no rationale is treated as final, and the settings dialog is offered; its
        // OK opens this package's app details.
        answer(main, request, PackageManager.PERMISSION_DENIED);
        ok(dialog(app.getString(R.string.notifications_permission_title)));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void notificationRationaleIsExplainedThenTheSystemIsAskedAgainAndNoSecondDialogFollows() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        // With the rationale flag on, no request is made yet; the explanation dialog comes first.
        assertEquals(null, returnFromScreen());
        AlertDialog info = dialog(app.getString(R.string.notifications_permission_title));
        assertEquals(app.getString(R.string.notifications_permission_message),
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());
        // Confirming the explanation sends the request to the system.
        ok(info);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // The user now also ticks "don't ask again": the settings dialog is not offered in this cycle.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, false);
        answer(main, request, PackageManager.PERMISSION_DENIED);
        // The latest dialog is still the explanation, now dismissed, so no settings dialog
        // followed the denial.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The location tip of the tips sheet asks for the location permissions through its dialog. */
    private ShadowActivity.PermissionsRequest askLocationFromTip() {
        openFromMain(false);
        // Opens the tips sheet so its location tip view exists.
        main.findViewById(R.id.tutorial_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // wifiTipView is a static field on TipsLayout, and tapping its confirm button shows the
        // location dialog.
        TipsLayout.wifiTipView.findViewById(R.id.confirm_button).performClick();
        ok(dialog(app.getString(R.string.location_permission_title)));
        return shadowOf(main).getLastRequestedPermission();
    }

    @Test
    public void locationTipHidesWhenAllAreGrantedAndADenialOffersTheAppSettings() {
        ShadowActivity.PermissionsRequest request = askLocationFromTip();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION}, request.requestedPermissions);
        // Fine location granted, coarse denied, background granted. One denial keeps the tip
        // visible and offers the app settings.
        answer(main, request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.VISIBLE, TipsLayout.wifiTipView.getVisibility());
        ok(dialog(app.getString(R.string.permissions_dialog_title)));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        request = askLocationFromTip();
        // Granting all three hides the tip with GONE.
        answer(main, request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.GONE, TipsLayout.wifiTipView.getVisibility());
    }

    @Test
    public void cancelledLocationRequestKeepsTheTip() {
        ShadowActivity.PermissionsRequest request = askLocationFromTip();
        // A request the system cancels returns no results.
        main.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, TipsLayout.wifiTipView.getVisibility());
    }

    @Test
    public void locationRationaleIsExplainedBeforeTheSystemIsAskedAgain() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // The rationale flag on fine location makes an explanation dialog come before any request,
        // so none is recorded yet.
        assertEquals(null, askLocationFromTip());
        ok(dialog(app.getString(R.string.permissions_dialog_title)));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // After the explanation, the same three location permissions are requested.
        assertEquals(3, request.requestedPermissions.length);
        // A denial the system may still ask about again shows nothing more.
        answer(main, request, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        // The latest dialog is the dismissed explanation, so the all-denied answer opened nothing
        // new.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
