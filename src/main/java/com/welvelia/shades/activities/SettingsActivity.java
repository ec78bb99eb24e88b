/*
 * Hosts one preference page, chosen by the "cardNumber" intent extra, in R.id.card_prefs_content
 * and keeps it in a public static field that onDestroy clears. onCreate picks and commits the
 * page, or after recreation looks up the one the fragment manager restored. onResume and onPause
 * send commands to MAccessibilityService while the trigger page is shown, and onResume passes the
 * premium state to the layout page. onActivityResult saves an image cropper result into default
 * shared preferences.
 */
package com.welvelia.shades.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentManager;

import kotlin.Pair;

import app.main.BackHandlingActivity;
import app.prefs.ColorsFragment;
import app.prefs.DataUsageFragment;
import app.prefs.ExtrasFragment;
import app.prefs.HeadsUpFragment;
import app.prefs.LayoutPrefsFragment;
import app.prefs.LayoutPrefsListener;
import app.prefs.TriggerPrefsFragment;
import app.toast.ToastBuilder;
import app.ui.DisplayUtils;
import app.ui.PreferenceHelper;
import app.ui.ProUtils;
import app.ui.WindowInsetsHelper;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.util.cropper.Cropper;

public class SettingsActivity extends BackHandlingActivity {

    /**
     * Static, so it stays set across instances until onDestroy clears it; onPause and onResume
     * test its type to choose what to do.
     */
    public static PreferenceHelper.SettingsPreferenceFragment currentFragment;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 203 the parcelable result carries a preference key and an image URI; on
        // RESULT_OK the URI string is saved under that key, result code 204 only shows an error
        // toast, and any other result code does nothing.
        if (requestCode == 203) {
            Cropper.Result result = null;
            if (data != null) {
                result = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            }
            if (resultCode == RESULT_OK) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                prefs.edit().putString(result.key, result.uri.toString()).apply();
                ToastBuilder.makeText(SettingsActivity.this, getResources().getText(R.string.quick_settings_done), Toast.LENGTH_SHORT).show();
            } else if (resultCode == 204) {
                ToastBuilder.makeText(SettingsActivity.this, getResources().getText(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        WindowInsetsHelper.applyWindowInsetsPadding(this, null, null);
        if (DisplayUtils.isNightMode(getResources())) {
            getWindow().setStatusBarColor(Color.BLACK);
            getWindow().setNavigationBarColor(Color.BLACK);
        } else {
            WindowInsetsHelper.applyEdgeToEdge(this);
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }
        TextView actionModeTitle = (TextView) findViewById(R.id.big_title);

        findViewById(R.id.action_mode_close_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAfterTransition();
                    }
                });

        // After recreation the fragment manager has already restored the page into the container,
        // so it is only looked up; committing a new one here would replace the restored page and
        // its state.
        if (savedInstanceState != null) {
            currentFragment = (PreferenceHelper.SettingsPreferenceFragment) getSupportFragmentManager().findFragmentById(R.id.card_prefs_content);
            return;
        }

        // Mapping: 1 colors, 2 data usage, 3 edge trigger, 4 heads-up, 5 extras; a missing extra
        // (-1) or any other value opens the layout page.
        int cardNumber = getIntent().getIntExtra("cardNumber", -1);
        switch (cardNumber) {
            case 1:
                currentFragment = new ColorsFragment();
                actionModeTitle.setText(R.string.main_colors);
                break;
            case 5:
                currentFragment = new ExtrasFragment();
                actionModeTitle.setText(R.string.main_extras);
                break;
            case 4:
                currentFragment = new HeadsUpFragment();
                actionModeTitle.setText(R.string.main_heads_up);
                break;
            case 2:
                currentFragment = new DataUsageFragment();
                actionModeTitle.setText(R.string.main_data_usage);
                break;
            case 3:
                currentFragment = new TriggerPrefsFragment();
                actionModeTitle.setText(R.string.main_edge_trigger);
                break;
            default:
                currentFragment = new LayoutPrefsFragment();
                actionModeTitle.setText(R.string.main_layout);
        }
        if (currentFragment != null) {
            if (getSupportActionBar() != null) {
                // When an action bar exists it shows the same title as the big title view.
                getSupportActionBar().setTitle(actionModeTitle.getText());
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.card_prefs_content, currentFragment).commit();

            // Sends command 9 as the trigger page opens; onResume sends it again right after, and
            // onPause sends 10.
            if (currentFragment instanceof TriggerPrefsFragment) {
                MAccessibilityService.sendCommand(this, 9);
            }
            // commit() only schedules the transaction, so these arguments are in place before the
            // fragment is created and can read the ":settings:fragment_args_key" entry.
            String scrollTo = getIntent().getStringExtra("scrollTo");
            if (scrollTo != null && currentFragment != null) {
                Bundle bundle = BundleKt.bundleOf(new Pair<>(":settings:fragment_args_key", scrollTo));
                currentFragment.setArguments(bundle);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Dropping the static reference here keeps the page from outliving the activity that
        // hosted it.
        currentFragment = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (currentFragment instanceof TriggerPrefsFragment) {
            MAccessibilityService.sendCommand(this, 10);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (currentFragment instanceof TriggerPrefsFragment) {
            MAccessibilityService.sendCommand(this, 9);
        }
        // Runs on every resume, so a premium change made while the activity was in the background
        // reaches the layout page.
        if (currentFragment instanceof LayoutPrefsListener) {
            ((LayoutPrefsListener) currentFragment).setPremium(ProUtils.getPremiumState());
        }
    }
}
