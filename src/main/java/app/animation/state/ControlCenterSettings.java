/*
 * Loads control-center preferences into static fields and applies each changed preference key to
 * live panel views. applyPreference runs in stages. Keys for the window and panel modes go to the
 * panel manager, and keys for child views go to the control panel. The base class then gets the
 * key, and the last switch handles layout toggles and forwards everything else to statusBarHost.
 * Colors, layout flags and sizes are static, so every instance and refreshColors share them.
 * refreshColors reloads colors and repaints the views that implement Refreshable.
 */
package app.animation.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import ui.LayoutListener;
import app.ui.DisplayUtils;
import app.ui.IconShapes;
import app.panel.LayoutSettledListener;
import app.panel.SettingsHost;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.MiPanelManager;
import com.welvelia.shades.panel.MiToggleSlider;
import com.welvelia.shades.panel.NotificationPanelView;
import com.welvelia.shades.panel.NotificationsHeader;
import com.welvelia.shades.panel.SplitClockView;
import com.welvelia.shades.panel.cc.AutoBrightnessView;
import com.welvelia.shades.panel.cc.ControlCenterHeader;
import com.welvelia.shades.panel.cc.ControlPanelContentView;
import com.welvelia.shades.panel.cc.QCToggleSliderView;
import com.welvelia.shades.panel.cc.QSControlCenterPanel;
import com.welvelia.shades.panel.cc.QSControlCenterTileLayout;
import com.welvelia.shades.panel.cc.customize.QSControlCustomizer;
import com.welvelia.shades.panel.qs.CarrierText;
import com.welvelia.shades.panel.qs.QSContainer;
import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.QSStatusIconsHolder;

// Settings for the control center
public final class ControlCenterSettings extends PanelSettings {
    /**
     * Root view that is searched by id for the header, tile layouts, customizer and brightness
     * sliders; while it is null, the whole control-panel switch is skipped.
     */
    public ControlPanelContentView controlPanel;
    /**
     * Target for the window and panel-mode keys; while it is null, the first switch is skipped and
     * those keys go on to the later stages.
     */
    public MiPanelManager panelManager;
    /**
     * Foreground color from "fg_color", or from "fg_color_dark" when the dark variant applies; it
     * is 0 when neither key is stored.
     */
    public static int fgColor;
    /**
     * Chooses the default row count (2 when true, 3 when false) and the default tile size (59 dp
     * when true, 48 dp when false); the default value is true.
     */
    public static boolean ccLayoutEnabled;
    public static boolean tintActiveIcon;

    /**
     * Read from "icon_animations" on load and on change; the default is true.
     */
    public static boolean iconAnimations;
    /**
     * Read from "qs_player_on_top"; a change also moves the control center's media player.
     */
    public static boolean qsPlayerOnTop;

    /**
     * Only passes host and preferences to the base class; the static fields stay unchanged until
     * loadPreferences runs.
     */
    public ControlCenterSettings(SettingsHost host, SharedPreferences sharedPreferences) {
        super(host, sharedPreferences);
    }

    @Override
    public final void loadPreferences(Context context, SharedPreferences sharedPreferences) {
        // ccLayoutEnabled is read before the base load, and numRows is set after it, so this
        // value is the one that stays in effect.
        ccLayoutEnabled = sharedPreferences.getBoolean("use_cc_layout", true);
        // tintActiveIcon is loaded here, but a later change is applied only by the
        // "tint_active_icon" case, which also reloads the icon shape.
        tintActiveIcon = sharedPreferences.getBoolean("tint_active_icon", false);
        super.loadPreferences(context, sharedPreferences);
        // This runs after the base load, so it sees autoDarkMode as that load left it. With night
        // mode on and autoDarkMode true the key becomes "fg_color_dark"; otherwise it is
        // "fg_color".
        fgColor = sharedPreferences.getInt("fg_color" + (DisplayUtils.isNightMode(context.getResources()) && autoDarkMode ? "_dark" : ""), 0);
        numRows = sharedPreferences.getInt("num_rows", ccLayoutEnabled ? 2 : 3);
        iconAnimations = sharedPreferences.getBoolean("icon_animations", true);
        qsPlayerOnTop = sharedPreferences.getBoolean("qs_player_on_top", false);
    }

    /**
     * Returns false only when the base class handled the key and a panel host exists. Every other
     * path returns true, including keys that nothing here recognises, which are forwarded to
     * statusBarHost. A case that ends in break lets the key reach the later stages.
     */
    @Override
    public final boolean applyPreference(SharedPreferences sharedPreferences, String key) {
        if (panelManager != null) {
            switch (key) {
                case "use_cc":
                    panelManager.setControlPanelEnabled(sharedPreferences.getBoolean(key, true));
                    // The blur manager is attached again only when the control center is still
                    // enabled after the toggle and a blur effect exists.
                    if (panelManager.controlCenterEnabled && panelManager.blurEffect != null) {
                        panelManager.panelWindow.setBlurManager(panelManager.blurEffect);
                    }
                    panelManager.applyOverrideStock(sharedPreferences);
                    return true;
                case "use_nc":
                    panelManager.setNotificationCenterMode(sharedPreferences, sharedPreferences.getBoolean(key, true));
                    // The notification panel takes the current layout flag, not the "use_nc"
                    // value.
                    if (panelManager.notificationPanel != null) {
                        ((NotificationPanelView) panelManager.notificationPanel).setControlCenterMode(ccLayoutEnabled);
                    }

                    if (panelManager.notificationCenterMode && panelManager.blurEffect != null) {
                        panelManager.panelView.setBlurBackground(true, panelManager.blurEffect);
                    }
                    panelManager.applyOverrideStock(sharedPreferences);
                    return true;
                case "use_slide_anim":
                    panelManager.dualPanelSwipeHelper.slideAnim = sharedPreferences.getBoolean(key, false);
                    return true;
                case "touch_area_fraction":
                    if (panelManager.statusBarWindowEnabled) {
                        panelManager.statusBarWindow.setTouchAreaFraction(sharedPreferences.getFloat(key, 0.5f));
                        // The window layout is recomputed here only when one of the two panels is
                        // missing.
                        if (panelManager.controlPanelView == null || panelManager.notificationPanel == null) {
                            panelManager.updateWindowLayout();
                        }
                    }
                    return true;
                case "nc_first":
                    if (panelManager.statusBarWindowEnabled) {
                        panelManager.statusBarWindow.setNCFirst(sharedPreferences.getBoolean(key, true));
                        panelManager.updateWindowLayout();
                    }
                    return true;
                // Ends in break, so the key also passes through the base class and may be
                // forwarded to statusBarHost.
                case "hideContent":
                    panelManager.hideContent = sharedPreferences.getBoolean(key, true);
                    break;
            }
        }

        if (controlPanel != null) {
            switch (key) {
                case "cc_text":
                    ControlCenterHeader header = controlPanel.findViewById(R.id.header);
                    String title = sharedPreferences.getString(key, "");
                    // An empty stored title falls back to the built-in control title string.
                    if (title.isEmpty()) {
                        title = header.getResources().getString(R.string.style_selector_control);
                    }
                    ((TextView) header.findViewById(R.id.control_title)).setText(title);
                    break;
                case "profile_pic_url":
                    ((ControlCenterHeader) controlPanel.findViewById(R.id.header)).setProfilePic(sharedPreferences.getString(key, ""));
                    ((QSControlCenterPanel) controlPanel.findViewById(R.id.qs_control_center_panel)).updateHeader();
                    return true;
                case "num_columns":
                case "num_rows":
                    // Both keys re-read both values, so a change to either one rebuilds the whole
                    // grid. The defaults here are 4 columns, and 2 or 3 rows depending on the layout.
                    PanelSettings.numColumns = sharedPreferences.getInt("num_columns", 4);
                    PanelSettings.numRows = sharedPreferences.getInt("num_rows", ccLayoutEnabled ? 2 : 3);
                    // Counts are set before updateResources and requestTileLayout, so the new
                    // layout uses them.
                    QSControlCenterTileLayout quickTileLayout = controlPanel.findViewById(R.id.quick_tile_layout);
                    quickTileLayout.rowCount = PanelSettings.numRows;
                    quickTileLayout.columnCount = PanelSettings.numColumns;
                    quickTileLayout.updateResources();
                    quickTileLayout.requestTileLayout();

                    // The customizer's span, both adapters and both grid managers get the same
                    // column count, so 5 columns gives span 5 in the active and available lists.
                    QSControlCustomizer customizer = controlPanel.findViewById(R.id.qs_customize);
                    customizer.spanCount = PanelSettings.numColumns;
                    customizer.activeTilesAdapter.columnCount = PanelSettings.numColumns;
                    customizer.availableTilesAdapter.columnCount = PanelSettings.numColumns;
                    ((GridLayoutManager) customizer.activeTilesList.getLayoutManager()).setSpanCount(customizer.spanCount);
                    ((GridLayoutManager) customizer.availableTilesList.getLayoutManager()).setSpanCount(customizer.spanCount);
                    return true;
                case "num_big_rows":
                case "num_big_columns":
                    quickTileLayout = controlPanel.findViewById(R.id.quick_tile_layout);
                    // Both keys re-read both values. For example, 2 rows and 3 columns give
                    // bigTileCount 6, and the big-tile grid is set to 2 by 3.
                    int rows = sharedPreferences.getInt("num_big_rows", 2);
                    int columns = sharedPreferences.getInt("num_big_columns", 2);
                    quickTileLayout.bigTileCount = rows * columns;
                    quickTileLayout.controlCenterPanel.bigTilesGrid.setRows(rows);
                    quickTileLayout.controlCenterPanel.bigTilesGrid.setColumns(columns);
                    // Relayout happens only once the tile list exists; before that only the counts
                    // are stored.
                    if (quickTileLayout.tiles != null) {
                        quickTileLayout.updateResources();
                        quickTileLayout.requestTileLayout();
                    }
                    return true;
                case "show_seconds":
                    // Needs the panel host for the notification panel's clock; without a host the
                    // key is consumed with no effect.
                    if (panelHost != null)
                        SplitClockView.setShowSeconds(panelHost.getNotificationPanel(), sharedPreferences.getBoolean(key, false));
                    return true;
                case "panel_color":
                case "fg_color":
                case "panel_color_dark":
                case "fg_color_dark":
                    // Here the dark variant is used only when night mode and autoDarkMode are both
                    // on.
                    boolean dark = DisplayUtils.isNightMode(controlPanel.getResources()) && autoDarkMode;
                    loadColors(sharedPreferences, dark);
                    fgColor = sharedPreferences.getInt("fg_color" + (dark ? "_dark" : ""), 0);
                    ((ControlCenterSettings.Refreshable) controlPanel.findViewById(R.id.big_tiles_layout)).refresh();
                    ((ControlCenterSettings.Refreshable) controlPanel.findViewById(R.id.quick_tile_layout)).refresh();
                    ((ControlCenterSettings.Refreshable) controlPanel.findViewById(R.id.qs_control_center_panel)).refresh();
                    return true;
                case "circle_battery":
                    return true;
                case "default_brightness_color":
                case "default_brightness_color_dark":
                    // The brightness tint depends on night mode alone and ignores autoDarkMode,
                    // unlike the panel colors above.
                    int color = getDefaultBrightnessColor(sharedPreferences, DisplayUtils.isNightMode(controlPanel.getResources()));
                    ((QCToggleSliderView) controlPanel.findViewById(R.id.qs_brightness)).applyTint(color);
                    ((QCToggleSliderView) controlPanel.findViewById(R.id.qs_brightness_land)).applyTint(color);
                    return true;
                case "scrim_color":
                    // Scrim keys end in break, so they also reach the base class and the final
                    // switch.
                    controlPanel.setScrimColor(sharedPreferences.getInt(key, Color.BLACK));
                    break;
                case "scrim_alpha":
                    controlPanel.setScrimAlpha(sharedPreferences.getFloat(key, 0f));
                    break;
                case "small_corners":
                    // With a host the base class sets the corner radius; without one it becomes 4
                    // dp when small corners are on and 16 dp when they are off. Either way the
                    // sliders and big tiles are redrawn and the key stops here.
                    if (panelHost != null) {
                        super.applyPreference(sharedPreferences, key);
                    } else {
                        PanelSettings.cornerRadius = DisplayUtils.dpToPx(controlPanel.getContext(), sharedPreferences.getBoolean(key, false) ? 4 : 16);
                    }
                    ((QCToggleSliderView) controlPanel.findViewById(R.id.qs_brightness)).updateCornerRadius();
                    ((QCToggleSliderView) controlPanel.findViewById(R.id.qs_brightness_land)).updateCornerRadius();
                    ((ControlCenterSettings.Refreshable) controlPanel.findViewById(R.id.big_tiles_layout)).refresh();
                    return true;
                case "show_signal_x":
                    PanelSettings.showSignalX = sharedPreferences.getBoolean(key, false);
                    // The status icons holder may be absent, so the tint update is skipped when it
                    // is not found.
                    QSStatusIconsHolder qsStatusIcons = controlPanel.findViewById(R.id.qs_status_icons);
                    if (qsStatusIcons != null) qsStatusIcons.updateSignalIconTint();
                    break;
                case "tint_active_icon":
                case "qs_icon_shape":
                    // Either key re-reads both the shape and the tint flag, so changing one never
                    // leaves the other stale.
                    qsIconShape = IconShapes.getShapeRes(sharedPreferences.getString("qs_icon_shape", "circle"));
                    tintActiveIcon = sharedPreferences.getBoolean("tint_active_icon", false);
                    ((ControlCenterSettings.Refreshable) controlPanel.findViewById(R.id.quick_tile_layout)).refresh();
                    ((ControlCenterSettings.Refreshable) controlPanel.findViewById(R.id.qs_control_center_panel)).refresh();
                    return true;
                case "cc_show_time":
                    boolean showTime = sharedPreferences.getBoolean(key, false);
                    ((ControlCenterHeader) controlPanel.findViewById(R.id.header)).setShowTime(showTime);
                    // The header and the panel each keep their own copy of the flag, so both are
                    // set before updateHeader.
                    QSControlCenterPanel panel = controlPanel.findViewById(R.id.qs_control_center_panel);
                    panel.showTime = showTime;
                    panel.updateHeader();
                    // Ends in break, so the notification side and statusBarHost can also react.
                    break;
                case "show_net_speed":
                    ((ControlCenterHeader) controlPanel.findViewById(R.id.header)).getIconsHolder()
                            .setNetSpeedVisible(sharedPreferences.getBoolean(key, false));
                    return true;
                case "show_power_button":
                    ((ControlCenterHeader) controlPanel.findViewById(R.id.header))
                            .setPowerButtonVisible(sharedPreferences.getBoolean(key, false));
                    ((QSControlCenterPanel) controlPanel.findViewById(R.id.qs_control_center_panel)).updateHeader();
                    return true;
                case "custom_carrier_name":
                    String text = sharedPreferences.getString(key, "");
                    CarrierText carrierText = controlPanel.findViewById(R.id.carrier_group);
                    // An empty custom name makes the carrier text listen again for the live
                    // carrier. Any other text stops listening first, so the custom text is not
                    // overwritten.
                    if (text.isEmpty()) {
                        carrierText.setListening(true);
                    } else {
                        carrierText.setListening(false);
                        carrierText.setText(text);
                    }
                    return true;
                case "qs_size":
                    // The stored size is in dp and converted to pixels; the default is 59 dp with
                    // the control-center layout and 48 dp without it.
                    PanelSettings.qsSize = DisplayUtils.dpToPx(controlPanel.getContext(), sharedPreferences.getInt("qs_size", ccLayoutEnabled ? 59 : 48));
                    QSControlCenterPanel qsControlCenterPanel = controlPanel.findViewById(R.id.qs_control_center_panel);
                    // re-attach the auto brightness tiles so they pick up the new size
                    AutoBrightnessView autoBrightness = qsControlCenterPanel.autoBrightnessView;
                    // Each auto-brightness view detaches its tile view and sets its host again so
                    // it is rebuilt at the new size. Any Throwable is swallowed, so the landscape
                    // view and the size update still run.
                    try {
                        autoBrightness.removeView(autoBrightness.tileView);
                        autoBrightness.setHost((QSHostImpl) autoBrightness.tile.host);
                    } catch (Throwable ignored) {
                    }
                    AutoBrightnessView autoBrightnessLand = qsControlCenterPanel.autoBrightnessViewLand;
                    try {
                        autoBrightnessLand.removeView(autoBrightnessLand.tileView);
                        autoBrightnessLand.setHost((QSHostImpl) autoBrightnessLand.tile.host);
                    } catch (Throwable ignored) {
                    }
                    // Panel sizes are updated before the tile layout is re-measured.
                    qsControlCenterPanel.updateSize();
                    QSControlCenterTileLayout tileLayout = controlPanel.findViewById(R.id.quick_tile_layout);
                    tileLayout.updateResources();
                    tileLayout.requestTileLayout();
                    return true;
            }
        }

        // Base-class stage. Keys the base class handles get the extra updates below. When a panel
        // host exists the method then returns false; otherwise the key continues to the final
        // switch.
        if (super.applyPreference(sharedPreferences, key)) {
            switch (key) {
                case "small_corners":
                    ((MiToggleSlider) panelHost.getNotificationPanel().getQsContainer().getFooter().getBrightnessView()).updateCornerRadius();
                    break;
                case "auto_dark_mode":
                    // Colors are refreshed with force set, so switching auto dark mode off still
                    // reloads the light colors.
                    autoDarkMode = sharedPreferences.getBoolean(key, true);
                    refreshColors(controlPanel, true);
                    break;
                case "key_notif_bg":
                case "key_notif_bg_dark":
                    // The notification background is applied again only with the control-center
                    // layout on and a panel host present.
                    if (ccLayoutEnabled && panelHost != null) {
                        NotificationPanelView notificationPanel = (NotificationPanelView) panelHost.getNotificationPanel();
                        notificationPanel.backgroundController.applyTo(notificationPanel.backgroundTarget);
                    }
                    break;
            }
            if (panelHost != null)
                return false;
        }

        // Final stage. It handles layout toggles and the notification-side copies of header
        // settings, and forwards every other key to statusBarHost.
        switch (key) {
            case "use_cc_layout":
                ccLayoutEnabled = sharedPreferences.getBoolean("use_cc_layout", true);
                // Switching layouts changes the default row count, so a stored "num_rows" value
                // still wins over the new default.
                PanelSettings.numRows = sharedPreferences.getInt("num_rows", ccLayoutEnabled ? 2 : 3);
                // The panel host's context is preferred, then the control panel's. With neither,
                // only the flag and the row count change.
                Context context = panelHost != null ? panelHost.getContext() : controlPanel != null ? controlPanel.getContext() : null;
                if (context != null) {
                    // The tile size is reset to the layout default (59 or 48 dp) and ignores any
                    // stored "qs_size".
                    PanelSettings.qsSize = DisplayUtils.dpToPx(context, ccLayoutEnabled ? 59 : 48);
                    if (panelHost != null && !ccLayoutEnabled) {
                        refreshNotificationPanel();
                        panelHost.getStackScrollLayout().refreshLayout();
                    }
                    if (panelManager != null) {
                        // This local copy shadows the static field, so the branch below works on
                        // the value read just above.
                        final boolean ccLayoutEnabled = ControlCenterSettings.ccLayoutEnabled;
                        // The media group exists only once the media controls' panel holder is
                        // set; otherwise the media reset is skipped.
                        ViewGroup mediaContainer = MediaControls.panelHolder != null ? MediaControls.panelHolder.mediaGroup : null;
                        if (ccLayoutEnabled) {
                            // With the control-center layout the stored "use_cc" and "use_nc"
                            // choices are restored. The media group is reset to full width with no
                            // offset or margins, and blur is attached again when enabled.
                            panelManager.setControlPanelEnabled(sharedPreferences.getBoolean("use_cc", true));
                            panelManager.setNotificationCenterMode(sharedPreferences, sharedPreferences.getBoolean("use_nc", true));
                            if (panelManager.notificationPanel != null) {
                                ((NotificationPanelView) panelManager.notificationPanel).setControlCenterMode(true);
                            }
                            if (mediaContainer != null) {
                                mediaContainer.setTranslationY(0);
                                if (mediaContainer.getLayoutParams() != null) {
                                    mediaContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    ((ViewGroup.MarginLayoutParams) mediaContainer.getLayoutParams()).setMarginStart(0);
                                    ((ViewGroup.MarginLayoutParams) mediaContainer.getLayoutParams()).setMarginEnd(0);
                                }
                            }
                            if (panelManager.controlCenterEnabled && panelManager.blurEffect != null) {
                                panelManager.panelWindow.setBlurManager(panelManager.blurEffect);
                            }
                        } else {
                            // Without the control-center layout the control panel is forced off
                            // and notification-center mode on. Layout listeners are added so the
                            // media group and QS background are adjusted once the views have laid
                            // out.
                            panelManager.setControlPanelEnabled(false);
                            panelManager.setNotificationCenterMode(sharedPreferences, true);
                            if (panelManager.notificationPanel != null) {
                                ((NotificationPanelView) panelManager.notificationPanel).setControlCenterMode(false);
                                panelManager.notificationPanel.getViewTreeObserver()
                                        .addOnGlobalLayoutListener(new LayoutSettledListener(panelManager, mediaContainer));
                                if (panelManager.blurEffect != null) {
                                    panelManager.panelView.setBlurBackground(true, panelManager.blurEffect);
                                }
                                QSContainer container = panelManager.notificationPanel.getQsContainer();
                                if (container.backgroundView != null) {
                                    container.backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(container));
                                }
                            }
                        }
                        // The status bar window is updated after either branch, so it reflects the
                        // new panel modes.
                        panelManager.updateStatusBarWindow();
                    }
                }
                break;
            case "profile_pic_url":
                // Without a panel host there is no notification header to update; the default
                // picture value here is "default", not empty.
                if (panelHost == null) break;
                ((NotificationsHeader) panelHost.getNotificationPanel().getQsContainer().findViewById(R.id.notifications_header))
                        .setProfilePic(sharedPreferences.getString(key, "default"));
                break;
            case "show_power_button":
                if (panelHost == null) break;
                ((NotificationsHeader) panelHost.getNotificationPanel().getQsContainer().findViewById(R.id.notifications_header))
                        .setPowerButtonVisible(sharedPreferences.getBoolean(key, false));
                break;
            case "icon_animations":
                iconAnimations = sharedPreferences.getBoolean(key, true);
                break;
            case "qs_player_on_top":
                qsPlayerOnTop = sharedPreferences.getBoolean(key, false);
                // The control center's player is moved only when the control panel exists, and
                // statusBarHost gets the key in either case.
                if (controlPanel != null)
                    ((QSControlCenterPanel) controlPanel.getControlCenterPanel()).updateMediaPlayerPosition();
                statusBarHost.onSharedPreferenceChanged(sharedPreferences, key);
                break;
            default:
                // Every key not matched above ends here, including ones the earlier stages partly
                // handled and then passed on with break.
                statusBarHost.onSharedPreferenceChanged(sharedPreferences, key);
        }

        return true;
    }

    /**
     * Does nothing when the view is null, or when autoDarkMode is off and force is false.
     * Otherwise it picks the dark variant only when night mode and autoDarkMode are both on, and
     * reloads the base colors and fgColor. It then repaints the three Refreshable views and tints
     * both brightness sliders. The slider tint uses night mode alone.
     */
    static public void refreshColors(View view, boolean force) {
        if (view != null && (autoDarkMode || force)) {
            boolean nightMode = DisplayUtils.isNightMode(view.getResources()) && autoDarkMode;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(view.getContext());
            loadColors(prefs, nightMode);
            fgColor = prefs.getInt("fg_color" + (nightMode ? "_dark" : ""), 0);
            ((ControlCenterSettings.Refreshable) view.findViewById(R.id.big_tiles_layout)).refresh();
            ((ControlCenterSettings.Refreshable) view.findViewById(R.id.quick_tile_layout)).refresh();
            ((ControlCenterSettings.Refreshable) view.findViewById(R.id.qs_control_center_panel)).refresh();
            final int color = getDefaultBrightnessColor(prefs, DisplayUtils.isNightMode(view.getResources()));
            ((QCToggleSliderView) view.findViewById(R.id.qs_brightness)).applyTint(color);
            ((QCToggleSliderView) view.findViewById(R.id.qs_brightness_land)).applyTint(color);
        }
    }

    /**
     * Implemented by panel views that redraw themselves from the static settings; each
     * findViewById result cast to it must implement it.
     */
    public interface Refreshable {
        void refresh();
    }
}
