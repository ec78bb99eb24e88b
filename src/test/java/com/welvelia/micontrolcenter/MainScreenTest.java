/*
 * Exercises the main screen under Robolectric by starting it as the launcher would: the splash
 * activity is built first, then MainActivity is built from whatever intent the splash started.
 * Helpers set up device state before a launch. grantListener and grantAccess enable the
 * notification listener and the accessibility service, and denySecureSettings takes away one
 * requested permission. prefs, commands and events read back what a tap left behind. Anything the
 * main screen reads while it builds must be set before launch(). commands() drains the service
 * starts it reports, so a test calls it once to discard launch-time commands before asserting on a
 * tap's.
 */
package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.NLService1;
import com.welvelia.shades.activities.ColorsActivity;
import com.welvelia.shades.activities.InfoActivity;
import com.welvelia.shades.activities.LayoutActivity;
import com.welvelia.shades.activities.MainActivity;
import com.welvelia.shades.activities.PermissionsActivity;
import com.welvelia.shades.activities.SettingsActivity;
import com.welvelia.shades.activities.SplashActivity;
import com.welvelia.shades.widgets.RipplePulseLayout;
import com.welvelia.shades.widgets.TipsLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import premium.PremiumHelper;

/** Main screen controls, each started from the launcher and tapped as a new user would. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Extra key under which each service start carries its int command; commands() reads it with
     * -1 as the default when absent.
     */
    private static final String MESSAGE = "com.welvelia.micontrolcenter.intent.MESSAGE";
    /**
     * Robolectric's application for the current test; every helper takes its system services,
     * content resolver and preferences from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The helper instance outlives each test's application: each test starts and ends with a free user. */
    @Before
    @After
    public void freeUser() {
        // Running as both @Before and @After means a test that sets the purchase flag to true (the
        // drawer test does) cannot pass it on, even when that test fails.
        PremiumHelper.instance.setPurchasedForTest(false);
        // Cleared so that events().contains(...) only sees names logged during the current test.
        PremiumHelper.instance.n.events.clear();
        // Also reset to false; the volume card test asserts it becomes true after opening the
        // store listing.
        PremiumHelper.instance.u.h = false;
    }

    /**
     * The splash is built with the package's launcher intent. The main screen is then built from
     * the exact intent the splash started, so any extras the splash put on it reach MainActivity.
     */
    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Runs the splash's queued main-thread work first; if the splash starts its successor from
        // a posted task, getNextStartedActivity would otherwise be null and the build below would
        // throw.
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * In Robolectric's paused looper mode, posted work runs only when the main looper is idled;
     * this runs everything due at the current fake time and leaves later delayed tasks queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Marks NLService1's component as an allowed notification listener in the shadow
     * NotificationManager, which is where the listener grant is checked.
     */
    private void grantListener() {
        shadowOf(app.getSystemService(NotificationManager.class))
                .setNotificationListenerAccessGranted(new ComponentName(app, NLService1.class), true);
    }

    /**
     * Full access is the listener grant plus the accessibility service listed in the secure
     * setting as "package/class". That is the same string the switch test expects the app to write
     * for itself.
     */
    private void grantAccess() {
        grantListener();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + MAccessibilityService.class.getName());
    }

    /** Robolectric grants every permission the manifest asks for; a user grants this one only through adb. */
    private void denySecureSettings() {
        // Edits the shadow package info's requestedPermissions array in place, so the change holds
        // for later launches within the same test.
        String[] requested = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions;
        // Overwrites the WRITE_SECURE_SETTINGS entry so Robolectric no longer treats it as
        // requested and granted. If the manifest stopped requesting it, indexOf would give -1 and
        // this write would throw, failing at once.
        requested[Arrays.asList(requested).indexOf("android.permission.WRITE_SECURE_SETTINGS")] = "";
    }

    /** Draws frames until the drawer's slide has settled. */
    private static void settle(Activity activity) {
        // A 1x1 bitmap is enough, because the frames are drawn only to move the slide along, not
        // to inspect pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms advance about 960 ms of fake time. Each frame idles the looper and
        // then draws the decor view, which steps any scroll the drawer computes during drawing.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static void openDrawer(MainActivity main) {
        // The navigation button is found as an ImageButton child of the toolbar rather than by id,
        // and every such child gets clicked.
        for (int i = 0; i < main.toolbar.getChildCount(); i++) {
            if (main.toolbar.getChildAt(i) instanceof ImageButton) {
                main.toolbar.getChildAt(i).performClick();
            }
        }
        settle(main);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Commands sent to the service since the last call. */
    private List<Integer> commands() {
        // Pops the shadow application's started services until none are left, so an immediate
        // second call returns an empty list. A start for any other class fails the assertion, and
        // a start without the extra is recorded as -1.
        List<Integer> sent = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(MAccessibilityService.class.getName(), i.getComponent().getClassName());
            sent.add(i.getIntExtra(MESSAGE, -1));
        }
        return sent;
    }

    /**
     * Returns the helper's event list itself; freeUser clears it around each test.
     */
    private List<String> events() {
        return PremiumHelper.instance.n.events;
    }

    /** Builds the started screen from its intent, so a crash there fails the test. */
    private Activity open(Intent started, Class<? extends Activity> expected) {
        // The class name is compared before anything is built, so a tap that started the wrong
        // screen fails on a clear mismatch rather than inside another activity's setup.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, so a crash in any of them surfaces here.
        Activity screen = Robolectric.buildActivity(expected, started).setup().get();
        idle();
        return screen;
    }

    private static TextView switchText(MainActivity main) {
        return main.findViewById(R.id.main_switch_text);
    }

    @Test
    public void mainSwitchSendsNewUserToPermissionsAndTurnsOffWithCommandZero() {
        // A fresh install has neither grant, so the switch reads "not running" and a tap asks for
        // permissions instead of sending a command.
        MainActivity main = launch();
        assertEquals(main.getString(R.string.not_running), switchText(main).getText().toString());
        main.findViewById(R.id.main_switch).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11223344, request.requestCode);
        // The default passed here is true, so this passes only if the disable extra is present and
        // false.
        assertFalse(request.intent.getBooleanExtra("disable", true));
        open(request.intent, PermissionsActivity.class);
        // Opening the permissions screen sends nothing to the service.
        assertTrue(commands().isEmpty());

        // Granted before the second launch because the screen reads access while it builds; the
        // already-built screen is not re-checked.
        grantAccess();
        MainActivity running = launch();
        assertTrue(running.mainSwitch.isChecked());
        assertEquals(main.getString(R.string.running), switchText(running).getText().toString());
        assertEquals(List.of(11), commands());
        // A second MainActivity built without the splash intent; commands() was drained just
        // above, so an empty result means this build started nothing.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue("command 11 goes out only the first time", commands().isEmpty());

        // Tapping the checked switch sends 0, unchecks it and restores the "not running" text, all
        // without leaving the screen.
        running.findViewById(R.id.main_switch).performClick();
        assertEquals(List.of(0), commands());
        assertFalse(running.mainSwitch.isChecked());
        assertEquals(main.getString(R.string.not_running), switchText(running).getText().toString());
    }

    @Test
    public void mainSwitchWithListenerOnlyAddsTheServiceWhenAllowedElseOpensAccessibilitySettings() {
        // Only the listener is granted here, and Robolectric grants WRITE_SECURE_SETTINGS, so the
        // tap is expected to write the service into the secure setting itself.
        grantListener();
        MainActivity allowed = launch();
        allowed.findViewById(R.id.main_switch).performClick();
        // 200 ms of fake time lets any delayed work after the tap run before the setting is read
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String service = app.getPackageName() + "/" + MAccessibilityService.class.getName();
        assertEquals(service, Settings.Secure.getString(app.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));
        assertEquals(allowed.getString(R.string.running), switchText(allowed).getText().toString());

        // With the setting cleared and the permission taken away, the same tap has to fall back to
        // starting the system accessibility settings.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        denySecureSettings();
        MainActivity main = launch();
        main.findViewById(R.id.main_switch).performClick();
        // The settings intent carries the service's "package/class" under the fragment args key.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        assertEquals(service, settings.getStringExtra(":settings:fragment_args_key"));
    }

    @Test
    public void switchBackgroundTogglesAndLongPressOpensPermissions() {
        MainActivity main = launch();
        View background = main.findViewById(R.id.main_switch_background);
        // For a new user the background behaves like the switch and starts the permissions screen
        // for a result.
        background.performClick();
        assertEquals(PermissionsActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse("left disabled while away", background.isEnabled());

        grantAccess();
        MainActivity running = launch();
        // Discards the command sent during the running launch, so only the tap's 0 remains.
        commands();
        View runningBackground = running.findViewById(R.id.main_switch_background);
        runningBackground.performClick();
        assertEquals(List.of(0), commands());
        assertFalse(running.mainSwitch.isChecked());
        // Unlike the permissions case, the background stays enabled when a tap only sends a
        // command.
        assertTrue(runningBackground.isEnabled());

        // A long press opens the permissions screen even while running, with disable set to true
        // because access already exists.
        runningBackground.performLongClick();
        Intent permissions = shadowOf(running).getNextStartedActivityForResult().intent;
        assertTrue("disable is asked while access exists", permissions.getBooleanExtra("disable", false));
        open(permissions, PermissionsActivity.class);
    }

    @Test
    public void drawerOpensFromToolbarRunsItsItemsAndBackClosesItFirst() {
        MainActivity main = launch();
        Menu nav = main.navView.getMenu();
        // The menu's visibility is set while the screen builds, so it is checked before the drawer
        // is opened.
        assertTrue(nav.findItem(R.id.tips).isVisible());
        assertTrue(nav.findItem(R.id.go_pro).isVisible());
        assertFalse("no consent choice to change", nav.findItem(R.id.personalized_ads).isVisible());

        openDrawer(main);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // performIdentifierAction runs the item as a tap would; settle lets the close animation
        // finish before isDrawerOpen is read.
        nav.performIdentifierAction(R.id.go_pro, 0);
        settle(main);
        assertTrue(events().contains("Premium_offer_shown_drawer"));
        assertFalse("an item closes the drawer", main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The tips item opens a bottom sheet dialog, the same sheet the tips text opens.
        nav.performIdentifierAction(R.id.tips, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        openDrawer(main);
        // The first back press is taken by the open drawer; only the second, with the drawer
        // closed, finishes the activity.
        main.getOnBackPressedDispatcher().onBackPressed();
        settle(main);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse("back closed the drawer, not the screen", main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());

        // Set before launch because the drawer's item visibility is decided while the screen
        // builds.
        PremiumHelper.instance.setPurchasedForTest(true);
        MainActivity pro = launch();
        assertFalse(pro.navView.getMenu().findItem(R.id.go_pro).isVisible());
        assertFalse(pro.navView.getMenu().findItem(R.id.personalized_ads).isVisible());
    }

    @Test
    public void cardsOpenTheirScreens() {
        MainActivity main = launch();
        ViewGroup grid = main.findViewById(R.id.grid_cards);
        // The expected screens for the six grid children in order: layout, colors, then four
        // settings cards.
        Class<?>[] screens = {LayoutActivity.class, ColorsActivity.class, SettingsActivity.class,
                SettingsActivity.class, SettingsActivity.class, SettingsActivity.class};
        for (int card = 0; card < 6; card++) {
            View view = grid.getChildAt(card);
            view.performClick();
            // Each card disables itself once tapped, like the info button.
            assertFalse(view.isEnabled());
            Intent started = shadowOf(main).getNextStartedActivity();
            // Card 0 carries no cardNumber extra and reads as the -1 default; card n for n from 1
            // to 5 carries n, so card 3 carries 3.
            assertEquals(card == 0 ? -1 : card, started.getIntExtra("cardNumber", -1));
            open(started, screens[card].asSubclass(Activity.class));
        }
        // commands() drains every start made across the whole loop, so 9 only has to appear among
        // them.
        assertTrue("the edge triggers screen asks the service for its preview", commands().contains(9));
    }

    @Test
    public void tipsTextOpensTheTipsSheet() {
        MainActivity main = launch();
        // Idling lets the sheet show before the latest dialog is read.
        main.findViewById(R.id.tutorial_text).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        assertTrue(sheet.isShowing());
        assertNotNull(findTips(sheet.getWindow().getDecorView()));
    }

    /**
     * Depth-first search in child order. It returns the first TipsLayout found, which may be the
     * view itself, or null when the tree has none.
     */
    private static TipsLayout findTips(View view) {
        if (view instanceof TipsLayout) {
            return (TipsLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TipsLayout found = findTips(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void optionsMenuRatesAndOffersPremium() {
        MainActivity main = launch();
        Menu menu = main.toolbar.getMenu();
        assertTrue(menu.findItem(R.id.premium).isVisible());
        // Rating and premium are reached through the toolbar's options menu; each is checked only
        // through the event it logs.
        menu.performIdentifierAction(R.id.rate_app, 0);
        assertTrue(events().contains("Rate_us_shown"));
        menu.performIdentifierAction(R.id.premium, 0);
        assertTrue(events().contains("Premium_offer_shown_main"));
    }

    @Test
    public void giftPulsesOnlyWithAccessAndTapRecordsItSeen() {
        MainActivity newUser = launch();
        // A new user's gift is INVISIBLE rather than GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, newUser.findViewById(R.id.pulse_gift).getVisibility());

        grantAccess();
        MainActivity main = launch();
        RipplePulseLayout gift = main.findViewById(R.id.pulse_gift);
        assertEquals(View.VISIBLE, gift.getVisibility());
        // With access the gift is shown and pulsing; a tap stops the pulse and stores
        // seenGiftsSection as true.
        assertTrue(gift.pulsing);
        gift.performClick();
        assertFalse(gift.pulsing);
        assertTrue(prefs().getBoolean("seenGiftsSection", false));
        assertTrue(events().contains("Premium_offer_shown_gift"));
    }

    @Test
    public void volumeAppCardOpensTheAppOrItsStoreListing() {
        MainActivity main = launch();
        main.findViewById(R.id.ultra_volume_layout).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id="));
        assertTrue("coming back from the store shows nothing", PremiumHelper.instance.u.h);

        ComponentName volume = new ComponentName("com.example.volume", "com.example.volume.Main");
        // Adding an activity with a MAIN/LAUNCHER filter to the shadow package manager makes a
        // launchable activity resolvable, so the second tap starts that component directly.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(volume);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(volume, launcher);
        main.findViewById(R.id.ultra_volume_layout).performClick();
        assertEquals(volume, shadowOf(main).getNextStartedActivity().getComponent());
        assertTrue(events().contains("open_ultra_volume"));
    }

    @Test
    public void overrideReminderShowsEveryThirdLaunchAndItsButtonsAct() {
        // On the first launch the counter goes from 0 to 1 and no dialog appears.
        launch();
        assertEquals(1, prefs().getInt("showOverrideSystemCounter", 0));
        assertNull(ShadowDialog.getLatestDialog());

        // Presetting 3 makes this launch show the reminder. After the negative button the counter
        // reads 4: it went up by one and was not reset.
        prefs().edit().putInt("showOverrideSystemCounter", 3).commit();
        launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(4, prefs().getInt("showOverrideSystemCounter", 0));

        // Presetting 6 shows the reminder again. The positive button opens settings card 5
        // scrolled to "override_stock" and sets the counter to -1.
        prefs().edit().putInt("showOverrideSystemCounter", 6).commit();
        MainActivity main = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(5, settings.getIntExtra("cardNumber", 0));
        assertEquals("override_stock", settings.getStringExtra("scrollTo"));
        assertEquals(-1, prefs().getInt("showOverrideSystemCounter", 0));
        open(settings, SettingsActivity.class);
        // A later launch leaves -1 in place, so no further reminders are counted.
        launch();
        assertEquals("the counting stops", -1, prefs().getInt("showOverrideSystemCounter", 0));
    }

    @Test
    public void infoButtonOpensInfoScreenOnce() {
        MainActivity main = launch();
        View info = main.findViewById(R.id.info_circle);
        // The button disables itself after one tap, so a second tap cannot start InfoActivity
        // twice.
        info.performClick();
        assertFalse(info.isEnabled());
        open(shadowOf(main).getNextStartedActivity(), InfoActivity.class);
    }
}
