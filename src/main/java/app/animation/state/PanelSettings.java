/*
 * Keeps panel preferences in static fields read from SharedPreferences and pushes changes into the
 * live notification and quick settings views. At startup, loadPreferences fills most fields from
 * stored values, while loadColors resolves the color fields for light or dark mode and relies on
 * autoDarkMode having been read first. The constructor registers a relay listener, and
 * applyPreference handles one changed key at a time: it updates the matching static field, then
 * reaches the affected views through panelHost. applyPreference returns true when it consumed the
 * key or cannot act yet, and false only for unknown keys outside the usage_ prefix.
 */
package app.animation.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.SystemProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.panel.NotificationController;
import app.panel.SettingsHost;
import app.ui.DataUsageMonitor;
import app.ui.DisplayUtils;
import app.ui.IconShapes;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.media.IlluminationDrawable;
import com.welvelia.shades.media.MediaPanelHolder;
import com.welvelia.shades.media.MediaViewHolder;
import com.welvelia.shades.panel.QuickSettingsPanelView;
import com.welvelia.shades.panel.SplitClockView;
import com.welvelia.shades.panel.cc.QSControlCenterTileLayout;
import com.welvelia.shades.panel.cc.tileimpl.CCDataUsageBigTile;
import com.welvelia.shades.panel.qs.DataUsageSource;
import com.welvelia.shades.panel.qs.PagedTileLayout;
import com.welvelia.shades.panel.qs.QSContainer;
import com.welvelia.shades.panel.qs.QSFooter;
import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.QSStatusIconsHolder;
import com.welvelia.shades.panel.qs.QuickStatusBarHeader;
import com.welvelia.shades.panel.qs.customize.QSCustomizer;
import com.welvelia.shades.stack.SectionManager;
import com.welvelia.shades.stack.StackChild;
import com.welvelia.shades.stack.NotificationStackScrollLayout;
import com.welvelia.shades.widgets.RoundedImageView;

import java.util.Collection;

public class PanelSettings {
    /**
     * Zero means no custom text color: hasKeyTextColor tests for zero, and loadColors resets the
     * value to zero when it equals the panel color.
     */
    public static int keyTextColor;
    public static int panelColor;
    public static int keyNotifBg;
    public static boolean autoDarkMode;
    public static boolean dynamicColorsN;
    public static int keyMaxGroupChildren;
    /**
     * Stored in pixels, converted from 4 dp when small_corners is on and 16 dp otherwise. The same
     * value is applied to the QS background, the media players and the notification stack.
     */
    public static int cornerRadius;
    public static boolean keyBrightnessHeader;
    public static boolean centeredActions;
    public static boolean useSections;
    public static boolean oppoOrRealme;
    public static boolean miuiUi;
    public static boolean hideContent;
    /**
     * Holds whatever IconShapes.getShapeRes returns for the stored shape name, which defaults to
     * "circle".
     */
    public static int qsIconShape;
    public static boolean useLogBrightness;
    public static boolean keepAutoBright;
    public static boolean qsTileAnimation;
    public static boolean showSignalX;
    public static boolean notifBgTranslucent;
    public static int numQqs;
    public static int numColumns;
    public static int numRows;
    /**
     * Tile size in pixels. The dp default is 59 when the control center layout is enabled and 48
     * otherwise.
     */
    public static int qsSize;
    public static boolean qsMediaPlayer;
    public static boolean statusBarEnabled;
    public static boolean compactHeader;
    public static boolean useOverlayBrightness;
    /**
     * Created with a reference to this object so that preference callbacks can be routed back to
     * it. It is registered in the constructor.
     */
    public final PreferenceChangeRelay prefsListener = new PreferenceChangeRelay(this);

    /**
     * applyPreference returns early while this is null, so no view work happens before it is
     * assigned.
     */
    public NotificationController panelHost;
    public final SettingsHost statusBarHost;

    /**
     * Registering here means changes can arrive before panelHost is set; applyPreference ignores
     * them until it is.
     */
    public PanelSettings(SettingsHost statusBarHost, SharedPreferences prefs) {
        this.statusBarHost = statusBarHost;
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    /**
     * The dark key is read only when isDark and autoDarkMode are both true. If auto dark mode is
     * off, the light key is used even at night.
     */
    public static int getDefaultBrightnessColor(SharedPreferences prefs, boolean isDark) {
        if (isDark && autoDarkMode) {
            return prefs.getInt("default_brightness_color_dark", 0xff3569cd);
        }
        return prefs.getInt("default_brightness_color", 0x00000000);
    }

    public static boolean hasKeyTextColor() {
        return keyTextColor != 0;
    }

    /**
     * isDark is narrowed by autoDarkMode first. For example, isDark true with autoDarkMode false
     * reads the light keys for all three colors.
     */
    public static void loadColors(SharedPreferences prefs, boolean isDark) {
        isDark = isDark && autoDarkMode;
        panelColor = isDark ? prefs.getInt("panel_color_dark", 0xff000000) : prefs.getInt("panel_color", 0x00000000);
        keyNotifBg = isDark ? prefs.getInt("key_notif_bg_dark", 0xff000000) : prefs.getInt("key_notif_bg", 0x000000);
        // Translucent only when a background is set and its alpha, as reported by
        // ColorUtils.getAlpha, is below 255. For example, an alpha of 128 gives true, while 255 or
        // an unset value of 0 gives false.
        notifBgTranslucent = keyNotifBg != 0 && ColorUtils.getAlpha(keyNotifBg) < 255;
        keyTextColor = isDark ? prefs.getInt("key_text_color_dark", 0) : prefs.getInt("key_text_color", 0);
        // A text color equal to the panel color would be unreadable, so fall back to the default
        if (keyTextColor == panelColor) {
            keyTextColor = 0;
        }
    }

    /**
     * Dereferences panelHost without a check, so callers must already know it is non-null, as
     * every call inside applyPreference does after the early return.
     */
    public final void refreshNotificationPanel() {
        panelHost.getNotificationPanel().refreshPanel();
    }

    /**
     * Reads the new value of one key and applies it. Keys that set fields also read by
     * loadPreferences keep both paths consistent, though several defaults are repeated here and
     * must be changed in both places.
     */
    public boolean applyPreference(SharedPreferences sharedPreferences, String key) {
        if (panelHost == null || key == null) return true;
        switch (key) {
            case "override_wallpaper":
                return true;
            case "circle_battery":
                sharedPreferences.getBoolean("circle_battery", false);
                refreshNotificationPanel();
                break;
            case "num_qqs":
                numQqs = sharedPreferences.getInt("num_qqs", 5);
                QSContainer container = panelHost.getNotificationPanel().getQsContainer();
                // The quick panel and the quick header both receive the new count, so the
                // collapsed row and the header stay in step.
                container.quickPanel.maxTiles = numQqs;
                container.headerView.getQuickHeader().setMaxTiles(numQqs);
                break;
            case "num_columns":
                numColumns = sharedPreferences.getInt("num_columns", 4);
                PagedTileLayout tiles = (PagedTileLayout) panelHost.getNotificationPanel().getQsContainer().getQsPanel().getTileLayout();
                int n = numColumns;
                // Every page gets the new column count before relayout runs, so the relayout sees
                // a uniform grid.
                for (final PagedTileLayout.TilePage page : tiles.pages) {
                    page.columns = n;
                }
                tiles.relayout();
                QSCustomizer customizer = panelHost.getNotificationPanel().getQsContainer().getCustomizer();
                // The customizer's adapter and its grid span are updated together, so the tile
                // editing grid matches the panel's column count.
                customizer.tileAdapter.columnCount = numColumns;
                ((GridLayoutManager) customizer.recyclerView.getLayoutManager()).setSpanCount(numColumns);
                break;
            case "num_rows":
                numRows = sharedPreferences.getInt("num_rows", 3);
                ((PagedTileLayout) panelHost.getNotificationPanel().getQsContainer().getQsPanel().getTileLayout()).setRows(numRows);
                break;
            case "qs_size":
                // The default depends on ccLayoutEnabled at the moment this key changes, matching
                // the rule used in loadPreferences.
                qsSize = DisplayUtils.dpToPx(panelHost.getContext(), sharedPreferences.getInt("qs_size", ControlCenterSettings.ccLayoutEnabled ? 59 : 48));
                refreshNotificationPanel();
                break;
            case "qs_tile_animation":
                qsTileAnimation = sharedPreferences.getBoolean("qs_tile_animation", false);
                break;
            case "keep_auto_bright":
                keepAutoBright = sharedPreferences.getBoolean("keep_auto_bright", false);
                break;
            case "use_log_brightness":
                useLogBrightness = sharedPreferences.getBoolean("use_log_brightness", false);
                refreshNotificationPanel();
                break;
            case "show_signal_x":
                showSignalX = sharedPreferences.getBoolean("show_signal_x", false);
                QuickStatusBarHeader qsHeader = ((QuickStatusBarHeader) panelHost.getNotificationPanel().getQsContainer().getHeader());
                QSStatusIconsHolder holder = qsHeader.getIconsHolder();
                // The icons holder can be null, and then the tint update is skipped while the
                // field is still stored.
                if (holder != null) {
                    holder.updateSignalIconTint();
                }
                break;
            case "use_sections":
                useSections = sharedPreferences.getBoolean("use_sections", true);
                NotificationStackScrollLayout stack = panelHost.getStackScrollLayout();
                SectionManager sections = stack.sectionManager;
                sections.enabled = useSections;
                // When sections are turned off, the current section is cleared to -1 and its
                // header dropped before updateSections runs, so no stale header remains.
                if (!useSections) {
                    sections.setCurrentSection(-1);
                    sections.currentSectionHeader = null;
                }
                stack.updateSections();
                break;
            case "key_max_group_children":
                keyMaxGroupChildren = sharedPreferences.getInt("key_max_group_children", 8);
                break;
            case "small_corners":
                cornerRadius = DisplayUtils.dpToPx(panelHost.getContext(), sharedPreferences.getBoolean("small_corners", false) ? 4 : 16);
                QuickSettingsPanelView panel = panelHost.getNotificationPanel();
                QSContainer qsContainer = panel.qsContainer;
                View qsView = qsContainer.backgroundView;
                // The QS background is handled in one of two ways. An image view has its top and
                // bottom roundness set; otherwise the background must be a GradientDrawable.
                if (qsView instanceof ImageView) {
                    ((RoundedImageView) qsView).setTopRoundness(cornerRadius);
                    ((RoundedImageView) qsView).setBottomRoundness(cornerRadius);
                } else {
                    GradientDrawable drawable = (GradientDrawable) qsView.getBackground();
                    // GradientDrawable.setCornerRadii takes eight values, an x and y radius for
                    // each of the four corners, so all are filled with the same radius.
                    float[] corners = new float[8];
                    for (int i = 0; i < corners.length; i++) {
                        corners[i] = cornerRadius;
                    }
                    drawable.setCornerRadii(corners);
                }
                MediaPanelHolder mediaHolder = MediaControls.panelHolder;
                // Each media player's background drawable gets the new radius and is invalidated
                // so it redraws without waiting for another change.
                for (MediaViewHolder holder2 : (Collection<MediaViewHolder>) mediaHolder.players.values()) {
                    IlluminationDrawable illDrawable = (IlluminationDrawable) holder2.stateCallback.transitionLayout.getBackground();
                    illDrawable.setCornerRadius(cornerRadius);
                    illDrawable.invalidateSelf();
                }
                NotificationStackScrollLayout stack2 = panelHost.getStackScrollLayout();
                // The stack stores the radius first, so children refreshing their backgrounds
                // below can pick it up; children that are not StackChild are skipped.
                stack2.cornerRadius = cornerRadius;
                for (int i = 0; i < stack2.getChildCount(); i++) {
                    View view = stack2.getChildAt(i);
                    if (view instanceof StackChild) {
                        ((StackChild) view).refreshBackground();
                    }
                }
                break;
            case "key_brightness_header":
                keyBrightnessHeader = sharedPreferences.getBoolean("key_brightness_header", false);
                refreshNotificationPanel();
                break;
            case "show_net_speed":
                holder = ((QuickStatusBarHeader) panelHost.getNotificationPanel().getQsContainer().getHeader()).getIconsHolder();
                if (holder != null) {
                    holder.setNetSpeedVisible(sharedPreferences.getBoolean("show_net_speed", false));
                }
                break;
            case "hu_timeout":
                // Converts seconds to milliseconds. For example, the default 5 becomes 5000.
                panelHost.getHeadsUpManager().timeoutMs = sharedPreferences.getInt("hu_timeout", 5) * 1000;
                break;
            case "colorize_hu_badge":
                panelHost.setColorizeHeadsUpBadge(sharedPreferences.getBoolean("colorize_hu_badge", true));
                break;
            case "disable_hu_fullscreen":
                panelHost.setDisableHuInFullscreen(sharedPreferences.getBoolean("disable_hu_fullscreen", false));
                break;
            case "use_heads_up":
                panelHost.setUseHeadsUp(sharedPreferences.getBoolean("use_heads_up", true));
                break;
            case "scrim_color":
                panelHost.getNotificationPanel().setScrimColor(sharedPreferences.getInt("scrim_color", 0xff000000));
                break;
            case "scrim_alpha":
                panelHost.getNotificationPanel().setScrimAlpha(sharedPreferences.getFloat("scrim_alpha", 0f));
                break;
            case "original_hu_header":
                panelHost.setHeadsUpNoBadge(sharedPreferences.getBoolean("original_hu_header", false));
                break;
            case "disable_system_hu":
                panelHost.setSystemHeadsUpDisabled(sharedPreferences.getBoolean("disable_system_hu", false));
                break;
            case "centered_actions":
                centeredActions = sharedPreferences.getBoolean("centered_actions", true);
                panelHost.refreshTheme();
                break;
            case "auto_expand_notifs":
                // Passed through as a string option whose default is "first".
                panelHost.setAutoExpandNotificationsOption(sharedPreferences.getString("auto_expand_notifs", "first"));
                break;
            case "tint_active_icon":
            case "fg_color":
            case "fg_color_dark":
            case "wallpaper_res":
                refreshNotificationPanel();
                break;
            case "panel_color_dark":
            case "panel_color":
                // Night mode is taken from the host's resources, so the panel and stack colors
                // follow the current UI mode and autoDarkMode.
                Resources res = panelHost.getResources();
                loadColors(sharedPreferences, DisplayUtils.isNightMode(res));
                refreshNotificationPanel();
                panelHost.getStackScrollLayout().refreshColors();
                break;
            case "key_notif_bg":
            case "key_text_color":
            case "key_text_color_dark":
            case "key_notif_bg_dark":
                loadColors(sharedPreferences, DisplayUtils.isNightMode(panelHost.getResources()));
                panelHost.refreshTheme();
                panelHost.getStackScrollLayout().refreshColors();
                // All four keys reload colors, refresh the theme and refresh the stack. Only the
                // text color keys also refresh the panel.
                if (key.startsWith("key_text_color")) {
                    refreshNotificationPanel();
                }
                break;
            case "custom_carrier_name":
                panelHost.getNotificationPanel().setCarrierText(sharedPreferences.getString("custom_carrier_name", ""));
                break;
            case "show_seconds":
                SplitClockView.setShowSeconds(panelHost.getNotificationPanel().getQsContainer(), sharedPreferences.getBoolean("show_seconds", false));
                break;
            case "default_brightness_color":
            case "default_brightness_color_dark":
                // The color is chosen by getDefaultBrightnessColor, so the dark key only matters
                // while autoDarkMode is on and night mode is active.
                panelHost.getNotificationPanel().setBrightnessColor(getDefaultBrightnessColor(sharedPreferences, DisplayUtils.isNightMode(panelHost.getResources())), null);
                break;
            case "auto_dark_mode":
                autoDarkMode = sharedPreferences.getBoolean("auto_dark_mode", true);
                // Dark mode is applied only when the new flag and night mode are both true, so
                // turning the flag off forces light even at night.
                panelHost.getNotificationPanel().setDarkMode(autoDarkMode && DisplayUtils.isNightMode(panelHost.getResources()), true);
                break;
            case "hideContent":
                hideContent = sharedPreferences.getBoolean("hideContent", true);
                // The host flag is the inverse of hideContent: hiding content means private
                // notifications are not allowed in public.
                panelHost.setUsersAllowsPrivateNotificationsInPublic(!sharedPreferences.getBoolean("hideContent", true));
                break;
            case "dynamic_colors_n":
                dynamicColorsN = sharedPreferences.getBoolean("dynamic_colors_n", false);
                panelHost.refreshTheme();
                panelHost.getStackScrollLayout().refreshColors();
                break;
            case "qs_icon_shape":
                qsIconShape = IconShapes.getShapeRes(sharedPreferences.getString("qs_icon_shape", "circle"));
                refreshNotificationPanel();
                break;
            default:
                // Data usage preferences are applied to the control center layout or to the QS footer
                if (key.startsWith("usage_")) {
                    // This branch requires the instance to be a ControlCenterSettings; for any
                    // other type the cast throws ClassCastException.
                    ControlCenterSettings controlCenterSettings = (ControlCenterSettings) this;
                    if (ControlCenterSettings.ccLayoutEnabled) {
                        // With the control center layout on, showing data usage moves it out of
                        // the QS footer. The footer's usage views are removed and the container is
                        // told usage is hidden, then the tile layout's host is reset.
                        if (key.equals("usage_data_show")) {
                            if (controlCenterSettings.panelHost != null) {
                                QSFooter footer = controlCenterSettings.panelHost.getNotificationPanel().getQsContainer().getFooter();
                                if (footer.usageView != null) {
                                    // Index 2 is removed before index 1, so the first removal does
                                    // not shift the second child's position.
                                    footer.removeViewAt(2);
                                    footer.removeViewAt(1);
                                    footer.usageView = null;
                                    ((QSContainer) footer.getParent()).setUsageVisible(false);
                                }
                            }
                            // A break here leaves the switch early, but applyPreference still
                            // returns true.
                            if (controlCenterSettings.controlPanel == null) break;
                            QSControlCenterTileLayout layout = (QSControlCenterTileLayout) controlCenterSettings.controlPanel.findViewById(R.id.quick_tile_layout);
                            QSHostImpl qsHost = layout.qsHost;
                            if (qsHost == null) break;
                            qsHost.reset();
                        } else {
                            if (controlCenterSettings.controlPanel == null) break;
                            // Only the first child of the big tiles layout is checked. A refresh
                            // happens only when that child is a data usage big tile with a
                            // listener attached.
                            View child = ((ViewGroup) controlCenterSettings.controlPanel.findViewById(R.id.big_tiles_layout)).getChildAt(0);
                            if (child instanceof CCDataUsageBigTile) {
                                DataUsageSource usageListener = ((CCDataUsageBigTile) child).usageListener;
                                if (usageListener != null) {
                                    ((DataUsageMonitor.UsageListener) usageListener).refresh();
                                }
                            }
                        }
                    } else {
                        // Without the control center layout, the footer reads the show preference
                        // itself, and any other usage key just updates the footer views through
                        // DataUsageMonitor.
                        if (key.equals("usage_data_show")) {
                            panelHost.getNotificationPanel().getQsContainer().getFooter().applyPreferences(sharedPreferences);
                        } else {
                            DataUsageMonitor.updateViews(panelHost.getNotificationPanel().getQsContainer().getFooter());
                        }
                    }
                } else {
                    // The only path that returns false, reached by keys that match no case and
                    // lack the usage_ prefix.
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Reads stored values into the static fields without touching panelHost, so it can run before
     * the host is assigned. Colors are not loaded here and need a separate loadColors call after
     * autoDarkMode is set.
     */
    public void loadPreferences(Context context, SharedPreferences prefs) {
        autoDarkMode = prefs.getBoolean("auto_dark_mode", true);
        dynamicColorsN = prefs.getBoolean("dynamic_colors_n", false);
        keyMaxGroupChildren = prefs.getInt("key_max_group_children", 8);
        cornerRadius = DisplayUtils.dpToPx(context, prefs.getBoolean("small_corners", false) ? 4 : 16);
        keyBrightnessHeader = prefs.getBoolean("key_brightness_header", false);
        centeredActions = prefs.getBoolean("centered_actions", false);
        useSections = prefs.getBoolean("use_sections", true);
        // Compares the device brand case-insensitively against two brand names.
        oppoOrRealme = Build.BRAND.equalsIgnoreCase("oppo") || Build.BRAND.equalsIgnoreCase("realme");
        // True when the system property has any non-empty value.
        miuiUi = !SystemProperties.get("ro.miui.ui.version.name").isEmpty();
        qsIconShape = IconShapes.getShapeRes(prefs.getString("qs_icon_shape", "circle"));
        numQqs = prefs.getInt("num_qqs", 5);
        numColumns = prefs.getInt("num_columns", 4);
        numRows = prefs.getInt("num_rows", 3);
        // Depends on ControlCenterSettings.ccLayoutEnabled already being set when this runs,
        // because it picks the dp default.
        qsSize = DisplayUtils.dpToPx(context, prefs.getInt("qs_size", ControlCenterSettings.ccLayoutEnabled ? 59 : 48));
        hideContent = prefs.getBoolean("hideContent", true);
        qsTileAnimation = prefs.getBoolean("qs_tile_animation", false);
        showSignalX = prefs.getBoolean("show_signal_x", false);
        prefs.getBoolean("circle_battery", false);
        useLogBrightness = prefs.getBoolean("use_log_brightness", false);
        keepAutoBright = prefs.getBoolean("keep_auto_bright", false);
        qsMediaPlayer = prefs.getBoolean("qs_media_player", true);
    }

}
