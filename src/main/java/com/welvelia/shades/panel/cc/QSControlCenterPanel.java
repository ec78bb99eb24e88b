/*
 * Builds the control-centre body after inflation, connects the brightness sliders, their
 * controllers and one shared brightness mirror while attached, and switches between the portrait
 * and landscape brightness rows. onFinishInflate keeps the child views, registers this panel with
 * the tile layout, reads the clock preference and creates one BrightnessController per slider.
 * onAttachedToWindow then builds the mirror from the parent content view, starts both controllers
 * observing and calls updateLayout. Size and configuration changes post tasks instead of working
 * inline, and detaching stops both controllers.
 */
package com.welvelia.shades.panel.cc;

import android.content.Context;
import android.content.res.Configuration;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.cc.customize.QSControlCustomizer;

import app.animation.interp.BrightnessMirror;
import app.animation.interp.DeferredPanelTask;
import app.animation.interp.LayoutUpdateTask;
import app.animation.state.ControlCenterSettings;
import app.animation.state.MediaControls;
import app.animation.state.PanelSettings;
import app.ui.BrightnessController;
import app.ui.DisplayUtils;

/**
 * Body of the control centre: header, tiles, brightness and media. Layout mode 0 (portrait) shows
 * the brightness row contentPanel below the tiles; mode 1 (landscape) shows the one in
 * headerPanel. The brightness mirror takes the size of the row in use.
 */
public class QSControlCenterPanel extends LinearLayout implements ControlCenterSettings.Refreshable {
    /**
     * Layout mode for every orientation except landscape. It is static, so all panel instances
     * share it.
     */
    public static int defaultLayoutMode;
    public int layoutMode;
    public boolean showTime;
    public BrightnessMirror brightnessMirror;
    public View headerPanel;
    public View contentPanel;
    public BigTilesGrid bigTilesGrid;
    public AutoBrightnessView autoBrightnessView;
    public AutoBrightnessView autoBrightnessViewLand;
    public QCToggleSliderView brightnessView;
    public QCToggleSliderView brightnessViewLand;
    public BrightnessController brightnessController;
    public BrightnessController brightnessControllerLand;
    /**
     * Created together with the panel and handed to the posted LayoutUpdateTask on each
     * configuration change.
     */
    public final PanelCallback panelCallback = new PanelCallback();

    public QSControlCenterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerPanel = findViewById(R.id.cc_header_panel);
        contentPanel = findViewById(R.id.cc_content_panel);
        bigTilesGrid = findViewById(R.id.big_tiles_layout);
        autoBrightnessView = findViewById(R.id.auto_brightness);
        autoBrightnessViewLand = findViewById(R.id.auto_brightness_land);
        brightnessView = findViewById(R.id.qs_brightness);
        brightnessViewLand = findViewById(R.id.qs_brightness_land);
        ((QSControlCenterTileLayout) findViewById(R.id.quick_tile_layout)).controlCenterPanel = this;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Defaults to false when the key was never stored. The value reaches the header only when
        // updateHeader runs.
        showTime = prefs.getBoolean("cc_show_time", false);
        // Each controller attaches itself to its slider while it observes the setting.
        brightnessController = new BrightnessController(getContext(), brightnessView);
        brightnessControllerLand = new BrightnessController(getContext(), brightnessViewLand);
        // The customizer is a sibling that is looked up through the parent at click time, so the
        // panel must be inside the content view by then.
        findViewById(R.id.qs_edit).setOnClickListener(
                v -> ((QSControlCustomizer) ((View) getParent()).findViewById(R.id.qs_customize)).show());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted instead of run here, so the task runs after the current layout pass has finished.
        post(new DeferredPanelTask(this, 0));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new mirror is built on each attach. The cast requires the parent to be a
        // ControlPanelContentView.
        brightnessMirror = new BrightnessMirror((ControlPanelContentView) getParent());
        QCToggleSliderView mirrorSlider = brightnessMirror.mirrorContent.findViewById(R.id.qs_brightness_mirror);
        // Both sliders share the one mirror slider, so whichever row is in use drives the same
        // mirror.
        brightnessView.setMirror(mirrorSlider);
        brightnessViewLand.setMirror(mirrorSlider);
        brightnessView.setMirrorController(brightnessMirror);
        brightnessViewLand.setMirrorController(brightnessMirror);
        // Observing is switched on only between attach and detach.
        brightnessController.setObserving(true);
        brightnessControllerLand.setObserving(true);
        // MediaControls is initialised with this panel's media container on each attach.
        MediaControls.init(getContext(), findViewById(R.id.cc_media_container));
        updateLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        brightnessController.setObserving(false);
        brightnessControllerLand.setObserving(false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        post(new LayoutUpdateTask(panelCallback));
    }

    public void updateLayout() {
        // Landscape always forces mode 1. In any other orientation defaultLayoutMode applies: with
        // 0, qs_brightness shows and headerPanel is hidden, and with 1 the landscape arrangement
        // appears even in portrait.
        layoutMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : defaultLayoutMode;
        boolean land = layoutMode == 1;
        brightnessView.setVisibility(land ? GONE : VISIBLE);
        brightnessViewLand.setVisibility(land ? VISIBLE : GONE);
        headerPanel.setVisibility(land ? VISIBLE : GONE);
        // This runs after layoutMode is set, because the media margin depends on it.
        updateMediaPlayerPosition();
    }

    public void updateHeader() {
        // The header is a sibling, so it is found through the parent.
        ControlCenterHeader header = ((View) getParent()).findViewById(R.id.header);
        header.setShowTime(showTime);
    }

    public void updateSize() {
        // Both rows get the same height, so switching the layout mode keeps the brightness row the
        // same size.
        int size = PanelSettings.qsSize;
        brightnessView.getLayoutParams().height = size;
        brightnessViewLand.getLayoutParams().height = size;
        requestLayout();
    }

    /** The media player sits below the tiles in portrait and beside them in landscape. */
    public void updateMediaPlayerPosition() {
        View media = findViewById(R.id.cc_media_container);
        ((LayoutParams) media.getLayoutParams()).topMargin = layoutMode == 1 ? 0 : DisplayUtils.dpToPx(getContext(), 12);
        media.requestLayout();
    }

    @Override
    public void refresh() {
        // Only the portrait slider is retinted, from the stored preference and the current night
        // mode; the landscape slider only resets its drawables.
        brightnessView.applyTint(PanelSettings.getDefaultBrightnessColor(
                PreferenceManager.getDefaultSharedPreferences(getContext()), DisplayUtils.isNightMode(getResources())));
        brightnessViewLand.resetDrawables();
        brightnessView.updateCornerRadius();
    }

    /** Layout callbacks that need the panel itself. */
    public final class PanelCallback {
        public final QSControlCenterPanel outer = QSControlCenterPanel.this;
    }
}
