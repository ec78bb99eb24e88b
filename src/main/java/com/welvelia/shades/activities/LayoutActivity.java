/*
 * Builds the hidden shade preview for the layout settings screen and sets it up once from default
 * shared preferences, without animation. It reads icon shape, corner radius, panel color, footer
 * row, header items, top bar options and the active tile color directly. Each color uses its dark
 * key only when auto dark mode is on and the device is in night mode. A click on the preview sends
 * command 2 to the accessibility service.
 */
package com.welvelia.shades.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import app.ui.DisplayUtils;

import com.welvelia.shades.widgets.TilePreviewView;

import java.util.Set;

public class LayoutActivity extends SettingsActivity {
    public SharedPreferences prefs;
    public TilePreviewView shadePreview;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so the field is already set while the superclass
        // initializes.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);

        DisplayUtils.dpToPx(this, 152);
        shadePreview = new TilePreviewView(this);

        shadePreview.setOnClickListener(new LayoutResetListener());

        shadePreview.setIconShape(prefs.getString("qs_icon_shape", "circle"));

        int radius = DisplayUtils.dpToPx(this, prefs.getBoolean("small_corners", false) ? 2 : 5);
        shadePreview.setCornerRadius(2 * radius);

        int finalColor;
        SharedPreferences deviceSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (deviceSharedPreferences.getBoolean("auto_dark_mode", true)
                && DisplayUtils.isNightMode(getResources())) {
            finalColor = prefs.getInt("panel_color_dark", 0);
        } else {
            finalColor = prefs.getInt("panel_color", 0);
        }
        shadePreview.setShadeBackgroundColor(finalColor);
        shadePreview.setHasFooterRow(prefs.getBoolean("footer_always_on", false));

        updateHeaderItems();

        shadePreview.setTransparentTop(prefs.getBoolean("transparent_top", false));
        shadePreview.setHideTop(prefs.getBoolean("no_top_bar", false));

        shadePreview.setOnlyColorsMode(false);
        shadePreview.setShouldAutoInvalidate(true);

        int fgColor;
        SharedPreferences deviceSharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(this);
        if (deviceSharedPreferences2.getBoolean("auto_dark_mode", true) && DisplayUtils.isNightMode(getResources())) {
            // The dark fallback is -15246622 while the light fallback is 0, so with no stored
            // values the two modes show different tile colors.
            fgColor = prefs.getInt("fg_color_dark", -15246622);
        } else {
            fgColor = prefs.getInt("fg_color", 0);
        }
        shadePreview.setActiveTileColor(fgColor);


        // Configured but removed from layout.
        shadePreview.setVisibility(View.GONE);
    }

    public final void updateHeaderItems() {
        // A null set shows both items. A stored set enables only its listed entries, so an empty
        // set hides the left date and the right icons alike.
        Set<String> items = prefs.getStringSet("header_items", null);
        boolean hasLeftDate = true;
        boolean hasRightIcons = true;
        if (items != null) {
            hasLeftDate = false;
            hasRightIcons = false;
            for (String s : items) {
                if (s.equals("left_date")) {
                    hasLeftDate = true;
                } else if (s.equals("right_icons")) {
                    hasRightIcons = true;
                }
            }
        }
        shadePreview.setHasLeftDate(hasLeftDate);
        shadePreview.setHasRightIcons(hasRightIcons);
    }
}
