/*
 * Builds a hidden shade preview for the color settings screen and runs three animated color
 * transitions on it. onCreate sets the preview's icon shape, corner radius and header items from
 * default shared preferences, then runs the panel, foreground and notification color updates. Each
 * update picks the dark or light preference key, depending on whether auto dark mode is on and the
 * device is in night mode. It then animates from the preview's current color to the stored one
 * through an ARGB evaluator whose listener receives this activity.
 */
package com.welvelia.shades.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.main.ActiveTileColorUpdateListener;
import app.main.NotificationColorUpdateListener;
import app.main.ShadeColorUpdateListener;
import app.ui.DisplayUtils;

import com.welvelia.shades.widgets.TilePreviewView;

import java.util.Set;

public class ColorsActivity extends SettingsActivity {

    /**
     * Fallback color when the panel or notification color keys are absent.
     */
    public static final int DEFAULT_VALUE = 0;
    public TilePreviewView shadePreview;
    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set while the superclass's
        // creation runs.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);

        DisplayUtils.dpToPx(this, 152);
        shadePreview = new TilePreviewView(this);

        shadePreview.setOnClickListener(new ColorsResetListener());

        shadePreview.setIconShape(prefs.getString("qs_icon_shape", "circle"));

        // small_corners picks 2 dp over 5 dp, and the converted pixel value is then doubled, so if
        // 5 dp converts to 10 px the preview gets a radius of 20.
        int radius = DisplayUtils.dpToPx(this, prefs.getBoolean("small_corners", false) ? 2 : 5);
        shadePreview.setCornerRadius(2 * radius);

        updatePanelColor();

        updateForegroundColor();

        // A missing header_items set shows both the left date and the right icons. A stored set
        // enables only what it lists, so {"right_icons"} drops the date and an empty set hides
        // both.
        Set<String> items = prefs.getStringSet("header_items", null);
        boolean hasLeftDate = false;
        boolean hasRightIcons = true;
        if (items != null) {
            hasRightIcons = false;
            for (String s : items) {
                if (s.equals("left_date")) {
                    hasLeftDate = true;
                } else if (s.equals("right_icons")) {
                    hasRightIcons = true;
                }
            }
        } else {
            hasLeftDate = true;
        }
        shadePreview.setHasLeftDate(hasLeftDate);
        shadePreview.setHasRightIcons(hasRightIcons);

        shadePreview.setShouldAutoInvalidate(true);

        updateNotificationColor();

        // The preview is fully configured but left out of layout.
        shadePreview.setVisibility(View.GONE);
    }

    public final void updatePanelColor() {
        final int oldColor = shadePreview.getShadeBackgroundColor();
        int finalColor = DEFAULT_VALUE;

        SharedPreferences deviceSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The dark key is used only when auto_dark_mode (default true) is on and the resources
        // report night mode; deviceSharedPreferences is the same default store as prefs.
        if (deviceSharedPreferences.getBoolean("auto_dark_mode", true) && DisplayUtils.isNightMode(getResources())) {
            finalColor = prefs.getInt("panel_color_dark", finalColor);
        } else {
            finalColor = prefs.getInt("panel_color", finalColor);
        }

        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, finalColor);
        colorAnim.addUpdateListener(new ShadeColorUpdateListener(this));
        colorAnim.setInterpolator(new DecelerateInterpolator(0.4f));
        colorAnim.setStartDelay(340);
        // When the current color equals 1, the animator is ended without being started, which
        // jumps straight to finalColor and hands it to the listener once; otherwise it animates
        // after a 340 ms delay.
        if (oldColor == 1) {
            colorAnim.end();
        } else {
            colorAnim.start();
        }
    }

    public final void updateForegroundColor() {
        final int oldColor = shadePreview.getIconsColor();
        // Fallback foreground color when neither fg_color key is stored.
        int finalColor = -15246622;

        SharedPreferences deviceSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (deviceSharedPreferences.getBoolean("auto_dark_mode", true) && DisplayUtils.isNightMode(getResources())) {
            finalColor = prefs.getInt("fg_color_dark", finalColor);
        } else {
            finalColor = prefs.getInt("fg_color", finalColor);
        }

        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, finalColor);
        colorAnim.addUpdateListener(new ActiveTileColorUpdateListener(this));
        colorAnim.setInterpolator(new DecelerateInterpolator(0.4f));
        colorAnim.setStartDelay(340);
        if (oldColor == 1) {
            colorAnim.end();
        } else {
            colorAnim.start();
        }
    }

    public final void updateNotificationColor() {
        final int oldColor = shadePreview.getNotificationsColor();
        int finalColor;
        final SharedPreferences deviceSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (deviceSharedPreferences.getBoolean("auto_dark_mode", true) && DisplayUtils.isNightMode(getResources())) {
            // Notification color reads the key_notif_bg pair, with DEFAULT_VALUE as the fallback
            // in both modes.
            finalColor = prefs.getInt("key_notif_bg_dark", DEFAULT_VALUE);
        } else {
            finalColor = prefs.getInt("key_notif_bg", DEFAULT_VALUE);
        }

        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), oldColor, finalColor);
        colorAnim.addUpdateListener(new NotificationColorUpdateListener(this));
        colorAnim.setInterpolator(new DecelerateInterpolator(0.4f));
        colorAnim.setStartDelay(340);
        if (oldColor == 1) {
            colorAnim.end();
        } else {
            colorAnim.start();
        }
    }
}
