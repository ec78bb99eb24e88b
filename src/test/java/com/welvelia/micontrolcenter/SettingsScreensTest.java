/*
 * Robolectric tests open each settings screen as the main screen's cards do, with a cardNumber
 * extra, then click preferences, dialogs and views. They check what lands in default
 * SharedPreferences, in system settings, or in the intents the screen starts. Helpers find the
 * preference fragment in card_prefs_content, run the main looper after each step and return the
 * newest showing AlertDialog. Robolectric records started services without running them, so
 * service commands are read from the recorded intents aimed at MAccessibilityService. Static state
 * such as PremiumHelper's purchase flag, its logged events and StringHolder.cachedValue is set,
 * cleared or restored inside the tests that use it.
 */
package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.ui.StringHolder;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.activities.ColorsActivity;
import com.welvelia.shades.activities.InfoActivity;
import com.welvelia.shades.activities.LayoutActivity;
import com.welvelia.shades.activities.SettingsActivity;
import com.welvelia.shades.activities.StyleSelectorView;
import com.welvelia.shades.activities.TilesConfigActivity;
import com.welvelia.shades.activities.WallpaperInfoActivity;
import com.welvelia.shades.util.cropper.CropImageActivity;
import com.welvelia.shades.util.cropper.CropImageOptions;
import com.welvelia.shades.util.cropper.CropImageView;
import com.welvelia.shades.widgets.preference.NumberPickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import premium.PremiumHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** Starts a settings screen as the main screen's cards do. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, int cardNumber) {
        // A negative cardNumber leaves the extra out, for screens that are opened without a card.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (cardNumber >= 0) {
            intent.putExtra("cardNumber", cardNumber);
        }
        // setup() takes the activity through create, start, post-create, resume and visible; the
        // idle then runs work those steps posted before the test looks at the screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PreferenceFragmentCompat fragment(SettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.card_prefs_content);
    }

    private static Preference pref(SettingsActivity activity, String key) {
        return fragment(activity).findPreference(key);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static AlertDialog latestDialog() {
        idle();
        // Robolectric's most recently created dialog, which must also be on screen, or the helper
        // fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static int command(Intent serviceIntent) {
        assertEquals(MAccessibilityService.class.getName(), serviceIntent.getComponent().getClassName());
        // A missing extra reads as -1, which matches none of the commands the tests expect.
        return serviceIntent.getIntExtra("com.welvelia.micontrolcenter.intent.MESSAGE", -1);
    }

    @Test
    public void dataUsageSwitchOpensUsageAccessSettings() {
        SettingsActivity activity = open(SettingsActivity.class, 2).get();
        assertEquals(activity.getString(R.string.main_data_usage),
                ((TextView) activity.findViewById(R.id.big_title)).getText().toString());
        SwitchPreference usage = (SwitchPreference) pref(activity, "usage_data_show");
        // The switch state before the click, compared again afterwards.
        boolean granted = usage.isChecked();
        usage.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next.getAction());
        // The system page is opened for this package through a package: URI.
        assertEquals("package:" + activity.getPackageName(), next.getDataString());
        // The switch follows the app op, not the click.
        assertEquals(granted, usage.isChecked());
    }

    @Test
    public void usageAccessChangedElsewhereReopensDataUsageWithTheNewState() {
        ActivityController<SettingsActivity> controller = open(SettingsActivity.class, 2);
        SettingsActivity activity = controller.get();
        // Usage access starts out granted in the test environment, so the switch begins checked.
        assertTrue(((SwitchPreference) pref(activity, "usage_data_show")).isChecked());
        controller.pause();
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // The op is changed while the screen is paused, as if the user changed it on the system
        // page.
        shadowOf(appOps).setMode("android:get_usage_stats", Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_IGNORED);
        idle();
        // The change makes the screen start itself again on card 2, and after resume the switch
        // reads off.
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(2, reopen.getIntExtra("cardNumber", -1));
        controller.resume();
        assertFalse(((SwitchPreference) pref(activity, "usage_data_show")).isChecked());
    }

    @Test
    public void edgeTriggersShowWhileScreenIsInFrontAndSaveTheChosenEdge() {
        ActivityController<SettingsActivity> controller = open(SettingsActivity.class, 3);
        SettingsActivity activity = controller.get();
        // Opening card 3 sends command 9, so the service shows the triggers in edit mode while
        // this screen is up.
        assertEquals(9, command(shadowOf(activity).getNextStartedService()));
        activity.findViewById(R.id.bg_type_item_0).performClick();
        // The right edge is selected while none is enabled; the click enables it.
        String right = prefs().getString("edge_triggers", "").split(",")[2];
        assertTrue(right, right.startsWith("true/5/"));
        controller.pause();
        // Every recorded service start is drained, so last is the one sent on pause.
        Intent last = null;
        for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null; ) {
            last = i;
        }
        assertEquals(10, command(last));
        // While the service is off, the first tip turns it on.
        TextView tip = (TextView) ((ViewGroup) activity.findViewById(android.R.id.tabcontent).getParent()).getChildAt(0);
        assertEquals(activity.getString(R.string.trigger_tip_1), tip.getText().toString());
        tip.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void edgeTriggersRotatedStillHideWhenTheScreenIsLeft() {
        ActivityController<SettingsActivity> controller = open(SettingsActivity.class, 3);
        // recreate() simulates a rotation: the new activity must send 9 again, and pausing it must
        // still send 10.
        controller.recreate();
        idle();
        Intent last = null;
        for (Intent i; (i = shadowOf(controller.get()).getNextStartedService()) != null; ) {
            last = i;
        }
        // The queue is drained here, so the next start read after pause is the one pause itself
        // sent.
        assertEquals(9, command(last));
        controller.pause();
        assertEquals(10, command(shadowOf(controller.get()).getNextStartedService()));
    }

    @Test
    public void edgeTriggersOpenOnTheFirstEnabledEdge() {
        // The first entry is off and the other two are on; the screen must open on the first
        // enabled entry, which checks button3.
        prefs().edit().putString("edge_triggers", "false/3/-1/0.22/26/0.58,true/80/-1/0.32/26/0.5,true/5/-1/0.22/26/0.58").commit();
        SettingsActivity activity = open(SettingsActivity.class, 3).get();
        MaterialButtonToggleGroup group = activity.findViewById(android.R.id.tabcontent);
        assertEquals(android.R.id.button3, group.getCheckedButtonId());
        activity.findViewById(R.id.button_left_side).performClick();
        // The controls load the left edge's values (animated) before they save again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.bg_type_item_0).performClick();
        String[] triggers = prefs().getString("edge_triggers", "").split(",");
        // Saving after the switch turned the left entry on and left the second entry's leading
        // fields unchanged.
        assertTrue(triggers[0], triggers[0].startsWith("true/3/"));
        assertTrue(triggers[1], triggers[1].startsWith("true/80/"));
    }

    @Test
    public void headsUpSwitchTurnsSystemHeadsUpOff() {
        SettingsActivity activity = open(SettingsActivity.class, 4).get();
        SwitchPreference disable = (SwitchPreference) pref(activity, "disable_system_hu");
        assertFalse(disable.isChecked());
        disable.performClick();
        assertTrue(disable.isChecked());
        // Each read defaults to the opposite of the expected value, so the test fails if the
        // switch never wrote the global setting.
        assertEquals(0, Settings.Global.getInt(activity.getContentResolver(), "heads_up_notifications_enabled", 1));
        disable.performClick();
        assertFalse(disable.isChecked());
        assertEquals(1, Settings.Global.getInt(activity.getContentResolver(), "heads_up_notifications_enabled", 0));
    }

    @Test
    public void headsUpTimeoutPickerWritesItsKey() {
        SettingsActivity activity = open(SettingsActivity.class, 4).get();
        pref(activity, "hu_timeout").performClick();
        idle();
        NumberPickerDialog dialog = (NumberPickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("number_picker_dialog");
        // With no stored value the picker shows 5, within a range of 2 to 30.
        assertEquals(5, dialog.firstPicker.getValue());
        assertEquals(2, dialog.firstPicker.getMinValue());
        assertEquals(30, dialog.firstPicker.getMaxValue());
        dialog.firstPicker.setValue(12);
        click((AlertDialog) dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(12, prefs().getInt("hu_timeout", 0));
    }

    @Test
    public void headsUpSwitchWithoutSecureSettingsShowsTheAdbCommandAndStaysOff() {
        // The permission is granted over adb; here it was not.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // WRITE_SECURE_SETTINGS is taken out of the package's requested permissions before the
        // screen opens, so the screen sees it as not granted.
        List<String> requested = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        requested.remove("android.permission.WRITE_SECURE_SETTINGS");
        info.requestedPermissions = requested.toArray(new String[0]);
        SettingsActivity activity = open(SettingsActivity.class, 4).get();
        SwitchPreference disable = (SwitchPreference) pref(activity, "disable_system_hu");
        disable.performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("ADB Permission Required", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The click is refused: the switch stays off and the global setting keeps heads-up on.
        assertFalse(disable.isChecked());
        assertEquals(1, Settings.Global.getInt(activity.getContentResolver(), "heads_up_notifications_enabled", 1));
    }

    @Test
    public void extrasBackupThenRestoreBringsTheSettingsBack() {
        SettingsActivity activity = open(SettingsActivity.class, 5).get();
        // Values are set after the screen opened, so the backup must read the preferences as they
        // are at click time.
        prefs().edit().putInt("panel_color", 0x11223344).putBoolean("icon_animations", false).commit();
        pref(activity, "backup_restore").performClick();
        // Positive on the first dialog picks backup; a name dialog follows.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog save = latestDialog();
        ((EditText) save.findViewById(android.R.id.edit)).setText("mine");
        click(save, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.quick_settings_done), ShadowToast.getTextOfLatestToast());

        // Values are changed so the restore has something to undo.
        prefs().edit().putInt("panel_color", 5).putBoolean("icon_animations", true).commit();
        pref(activity, "backup_restore").performClick();
        // Negative picks restore, which lists saved backups by name.
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog restore = latestDialog();
        // Only the backup named above is listed.
        assertEquals(1, restore.getListView().getCount());
        assertEquals("mine", restore.getListView().getItemAtPosition(0));
        restore.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(0x11223344, prefs().getInt("panel_color", 0));
        assertFalse(prefs().getBoolean("icon_animations", true));
    }

    @Test
    public void overrideReminderOpensExtrasOnTheOverrideSwitch() {
        // As the main screen's override reminder and the media panel's settings button open it.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                        .putExtra("cardNumber", 5).putExtra("scrollTo", "override_stock")).setup().get();
        idle();
        // The scrollTo value reaches the preference fragment under the
        // ':settings:fragment_args_key' argument.
        assertEquals("override_stock", fragment(activity).getArguments().getString(":settings:fragment_args_key"));
        // This extras card also holds the media player preference.
        assertNotNull(pref(activity, "qs_media_player"));
        pref(activity, "override_stock").performClick();
        assertTrue(prefs().getBoolean("override_stock", false));
    }

    @Test
    public void restoringABrokenBackupKeepsTheSettings() throws Exception {
        // The restore list reads this folder under the public Documents directory, so a file with
        // non-backup content is planted there.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "MiControlCenter Backups");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "broken.xml"))) {
            out.write("not a backup".getBytes());
        }
        prefs().edit().putInt("panel_color", 7).commit();
        SettingsActivity activity = open(SettingsActivity.class, 5).get();
        pref(activity, "backup_restore").performClick();
        click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Position 0 is the planted broken file.
        latestDialog().getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(7, prefs().getInt("panel_color", 0));
    }

    @Test
    public void extrasProfilePictureIsCroppedAndStored() throws Exception {
        SettingsActivity activity = open(SettingsActivity.class, 5).get();
        // Positive on the picture dialog starts the crop screen for a result.
        pref(activity, "key_profile").performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());

        CropImageOptions options = cropIntent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE").getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        // The crop shape is oval.
        assertEquals(CropImageView.CropShape.OVAL, options.cropShape);

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // The crop screen itself asks for a picture with ACTION_GET_CONTENT.
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The resolver hands out a plain file stream: Robolectric's descriptor streams need java.io
        // opened to the test JVM.
        shadowOf(crop.getContentResolver()).registerOutputStream(options.outputUri,
                new FileOutputStream(options.outputUri.getPath()));
        // A 40 by 20 PNG in the cache directory is returned as the picked picture.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Handing back the pick makes the crop screen write to outputUri and finish with
        // RESULT_OK.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // The crop result is forwarded to the settings screen by hand, since Robolectric does not
        // pass results between activities on its own.
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        String stored = prefs().getString("profile_pic_url", null);
        assertTrue(stored, stored.startsWith("file:"));
        // The stored value is a file: URI that points to a non-empty file.
        assertTrue(new File(Uri.parse(stored).getPath()).length() > 0);

        // "Default" removes the cropped file and stores the marker.
        pref(activity, "key_profile").performClick();
        click(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("default", prefs().getString("profile_pic_url", null));
        assertFalse(new File(Uri.parse(stored).getPath()).exists());
    }

    @Test
    public void failedCropShowsAnErrorAndKeepsThePicture() {
        prefs().edit().putString("profile_pic_url", "default").commit();
        SettingsActivity activity = open(SettingsActivity.class, 5).get();
        pref(activity, "key_profile").performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The crop request is answered with result code 204 rather than RESULT_OK.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 204, new Intent());
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("default", prefs().getString("profile_pic_url", null));
    }

    @Test
    public void colourPickedForAFreeUserIsStoredOpaque() {
        // The stored colour has alpha 0x80; a free user's confirm keeps the RGB and forces alpha
        // to 0xFF, turning 0x80123456 into 0xFF123456.
        prefs().edit().putInt("panel_color", 0x80123456).commit();
        SettingsActivity activity = open(ColorsActivity.class, 1).get();
        pref(activity, "panel_color").performClick();
        idle();
        // Colour picker dialogs are tagged "color_" followed by the preference key.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("color_panel_color");
        click((AlertDialog) picker.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFF123456, prefs().getInt("panel_color", 0));
        // The screen's preview follows the new colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The preview is read after a second of looper time, once the change has reached it.
        assertEquals(0xFF123456, ((ColorsActivity) activity).shadePreview.getShadeBackgroundColor());
    }

    @Test
    public void transparencyTrialKeepsThePickedAlpha() {
        // cachedValue "transparency" puts the app on its transparency trial; the finally clears it
        // so later tests run as free users again.
        StringHolder.cachedValue = "transparency";
        try {
            prefs().edit().putInt("key_notif_bg", 0x80123456).commit();
            SettingsActivity activity = open(ColorsActivity.class, 1).get();
            pref(activity, "key_notif_bg").performClick();
            idle();
            DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("color_key_notif_bg");
            click((AlertDialog) picker.getDialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(0x80123456, prefs().getInt("key_notif_bg", 0));
        } finally {
            StringHolder.cachedValue = null;
        }
    }

    @Test
    public void resetColoursAsksThenWritesTheDefaults() {
        SettingsActivity activity = open(ColorsActivity.class, 1).get();
        // The colour is written after the screen opened, and the reset must still replace it.
        prefs().edit().putInt("panel_color", 0x12345678).commit();
        pref(activity, "key_reset_all_colors").performClick();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // -1 is the int form of opaque white.
        assertEquals(-1, prefs().getInt("panel_color", 0));
        assertEquals(activity.getColor(R.color.colorAccent), prefs().getInt("fg_color", 0));
        // White notification background and black text are stored as 0 ("automatic").
        assertEquals(0, prefs().getInt("key_notif_bg", -1));
        assertEquals(0, prefs().getInt("key_text_color", -1));
        assertEquals(0, prefs().getInt("key_text_color_dark", -1));
        // The reset preference is still present after the reset.
        assertNotNull(pref(activity, "key_reset_all_colors"));
    }

    @Test
    public void autoDarkModeOffGoesBackToTheLightColours() {
        SettingsActivity activity = open(ColorsActivity.class, 1).get();
        // The dark tab shows the dark colour preferences.
        activity.findViewById(R.id.button_dark).performClick();
        assertTrue(pref(activity, "panel_color_dark").isVisible());
        pref(activity, "auto_dark_mode").performClick();
        // After a second of looper time the switch is off and the dark colours have given way to
        // the light ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(prefs().getBoolean("auto_dark_mode", true));
        assertFalse(pref(activity, "panel_color_dark").isVisible());
        assertTrue(pref(activity, "panel_color").isVisible());
    }

    @Test
    public void layoutPremiumOptionsStayLockedForFreeUsers() {
        prefs().edit().putString("qs_icon_shape", "rect").commit();
        SettingsActivity activity = open(LayoutActivity.class, -1).get();
        assertEquals(activity.getString(R.string.main_layout),
                ((TextView) activity.findViewById(R.id.big_title)).getText().toString());
        // A premium shape stored earlier falls back to the free circle.
        assertEquals("circle", prefs().getString("qs_icon_shape", null));

        ListPreference shape = (ListPreference) pref(activity, "qs_icon_shape");
        shape.performClick();
        AlertDialog dialog = latestDialog();
        // Picking "rect" from the list is refused, and the premium offer event is logged instead.
        dialog.getListView().performItemClick(null, shape.findIndexOfValue("rect"), 0);
        idle();
        assertEquals("circle", prefs().getString("qs_icon_shape", null));
        assertTrue(PremiumHelper.instance.n.events.contains("Premium_offer_shown_settings"));

        // Events are cleared so the next check sees only the grid click's offer.
        PremiumHelper.instance.n.events.clear();
        pref(activity, "tiles_grid").performClick();
        idle();
        // No picker is created for the locked grid, and no column count is stored.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("number_picker_dialog"));
        assertTrue(PremiumHelper.instance.n.events.contains("Premium_offer_shown_settings"));
        assertFalse(prefs().contains("num_columns"));
    }

    @Test
    public void layoutGridWritesColumnsAndRowsForPremiumUsers() {
        // The purchase flag is on only while the screen opens, then reset so no other test sees
        // it; the grid still opens afterwards, so the screen acts on the state it read when it
        // opened.
        PremiumHelper.instance.setPurchasedForTest(true);
        SettingsActivity activity = open(LayoutActivity.class, -1).get();
        PremiumHelper.instance.setPurchasedForTest(false);
        Preference grid = pref(activity, "tiles_grid");
        grid.performClick();
        idle();
        NumberPickerDialog dialog = (NumberPickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("number_picker_dialog");
        dialog.firstPicker.setValue(5);
        dialog.secondPicker.setValue(3);
        click((AlertDialog) dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, prefs().getInt("num_columns", 0));
        assertEquals(3, prefs().getInt("num_rows", 0));
        // The summary shows rows then columns: rows 3 and columns 5 give "3 x 5".
        assertEquals("3 x 5", grid.getSummary().toString());
    }

    @Test
    public void layoutShowTimeHidesTheCustomText() {
        SettingsActivity activity = open(LayoutActivity.class, -1).get();
        // In the default layout the custom text shows and num_qqs is absent.
        assertTrue(pref(activity, "cc_text").isVisible());
        assertNull(pref(activity, "num_qqs"));
        pref(activity, "cc_show_time").performClick();
        assertTrue(prefs().getBoolean("cc_show_time", false));
        assertFalse(pref(activity, "cc_text").isVisible());
    }

    @Test
    public void styleSelectorClassicLayoutGatesTheQuickTilesCount() {
        SettingsActivity activity = open(LayoutActivity.class, -1).get();
        // The style selector is the list's first row; its first child holds the layout options.
        StyleSelectorView selector = (StyleSelectorView) fragment(activity).getListView().getChildAt(0);
        ViewGroup options = (ViewGroup) selector.getChildAt(0);
        TextView classic = options.getChildAt(0).findViewById(android.R.id.title);
        assertTrue(classic.isShown());
        assertEquals(activity.getString(R.string.style_selector_classic), classic.getText().toString());
        assertTrue(options.getChildAt(0).findViewById(android.R.id.icon).isShown());
        // The second option starts checked, so classic is off by default.
        assertTrue(((CompoundButton) options.getChildAt(1).findViewById(android.R.id.checkbox)).isChecked());
        options.getChildAt(0).performClick();
        // 400 ms of looper time lets the choice reach the preferences.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(prefs().getBoolean("use_cc_layout", true));

        // Reopened, the screen shows the classic layout's preferences: cc_show_time is gone and
        // num_qqs is present but locked to premium.
        activity = open(LayoutActivity.class, -1).get();
        assertNull(pref(activity, "cc_show_time"));
        PremiumHelper.instance.n.events.clear();
        pref(activity, "num_qqs").performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("number_picker_dialog"));
        assertTrue(PremiumHelper.instance.n.events.contains("Premium_offer_shown_settings"));
    }

    @Test
    public void styleSelectorKeepsAtLeastOneAreaAndStoresTheTouchArea() {
        SettingsActivity activity = open(LayoutActivity.class, -1).get();
        StyleSelectorView selector = (StyleSelectorView) fragment(activity).getListView().getChildAt(0);
        CompoundButton notifications = selector.findViewById(android.R.id.text1);
        CompoundButton controls = selector.findViewById(android.R.id.text2);
        // Notifications are turned off first; the next click, which would turn the controls off
        // too, is refused, so one area stays on.
        notifications.performClick();
        controls.performClick();
        idle();
        assertFalse(prefs().getBoolean("use_nc", true));
        assertTrue(prefs().getBoolean("use_cc", true));
        assertTrue(controls.isChecked());

        SeekBar slider = selector.findViewById(R.id.slider);
        // Start and stop tracking are called directly, because a setProgress call from code does
        // not fire them.
        shadowOf(slider).getOnSeekBarChangeListener().onStartTrackingTouch(slider);
        // Progress 30 is stored as the fraction 0.3 when tracking stops.
        slider.setProgress(30);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(0.3f, prefs().getFloat("touch_area_fraction", 0), 0.001f);
    }

    @Test
    public void touchAreaSliderTappedWithoutMovingKeepsTheStoredArea() {
        prefs().edit().putFloat("touch_area_fraction", 0.3f).commit();
        SettingsActivity activity = open(LayoutActivity.class, -1).get();
        SeekBar slider = fragment(activity).getListView().getChildAt(0).findViewById(R.id.slider);
        shadowOf(slider).getOnSeekBarChangeListener().onStartTrackingTouch(slider);
        // With no progress change between start and stop, the stored 0.3 stays as it was.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(0.3f, prefs().getFloat("touch_area_fraction", 0), 0.001f);
    }

    @Test
    public void tilesConfigStoresQueryAndOneBasedIndex() {
        // An int location is stored in the QS_TILES file before the screen opens, and the screen
        // must show it as an index.
        RuntimeEnvironment.getApplication().getSharedPreferences("QS_TILES", 0).edit().putInt("location", 3).commit();
        TilesConfigActivity activity = open(TilesConfigActivity.class, -1).get();
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.tv_description).getParent();
        // The second child of the screen's last section holds the query and index rows.
        ViewGroup section = (ViewGroup) ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(1);
        // A count stored by an older version shows as its index.
        EditText locationIndex = section.getChildAt(1).findViewById(android.R.id.edit);
        assertEquals("3", locationIndex.getText().toString());

        EditText cellQuery = section.getChildAt(0).findViewById(R.id.edit_query);
        EditText cellIndex = section.getChildAt(0).findViewById(android.R.id.edit);
        cellQuery.requestFocus();
        cellQuery.setText("Mobile data");
        cellIndex.requestFocus();
        // The typed index 2 is stored as 1, after the query and a slash.
        cellIndex.setText("2");
        // Focus goes back to the query field before the stored value is read.
        cellQuery.requestFocus();
        assertEquals("Mobile data/1", activity.getSharedPreferences("QS_TILES", 0).getString("cell", null));
    }

    @Test
    public void infoCardsOpenSupportOfferAndLicences() {
        InfoActivity activity = open(InfoActivity.class, -1).get();
        ViewGroup cards = activity.findViewById(R.id.info_card);
        // Card 1 starts a chooser that wraps a mailto intent to the support address; card 0 shows
        // the premium offer; card 4 opens the notices dialog.
        cards.getChildAt(1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + activity.getString(R.string.support_email), mail.getDataString());
        cards.getChildAt(0).performClick();
        assertTrue(PremiumHelper.instance.n.events.contains("Premium_offer_shown_info"));
        cards.getChildAt(4).performClick();
        assertEquals(activity.getString(R.string.notices_title),
                ((TextView) latestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void wallpaperInfoShowsTheTextAndOpensTheLiveWallpaperPicker() {
        WallpaperInfoActivity activity = Robolectric.buildActivity(WallpaperInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WallpaperInfoActivity.class).putExtra("text", "Hello"))
                .setup().get();
        AlertDialog dialog = latestDialog();
        // The text extra fills the dialog; button1 starts the live wallpaper picker and finishes
        // the activity.
        assertEquals("Hello", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        dialog.findViewById(android.R.id.button1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, next.getAction());
        assertTrue(activity.isFinishing());
    }
}
