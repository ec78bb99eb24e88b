/*
 * Connects the quick-settings children after inflation and passes host, expansion, listening and
 * layout changes on to them. Subclasses decide the height, child layout, background view and
 * expansion drawing. onFinishInflate links the panel to its customizer and detail, gives the
 * header the panel and footer, initialises media controls and builds the background through
 * createRoundedView and then addBackgroundView. Each layout pass runs the subclass's layoutViews
 * after the FrameLayout pass. The grid listens only while the container is both listening and
 * expanded.
 */
package com.welvelia.shades.panel.qs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.customize.QSCustomizer;

import app.animation.state.MediaControls;

/**
 * Quick-settings area of the shade: header with the quick tile row, the tile grid, detail,
 * customizer, media and footer. The subclass decides the height for an expansion between 0
 * (quick row only) and 1 (full grid).
 */
public abstract class ExpandableContainer extends FrameLayout {
    public final Rect clipRect = new Rect();
    public final ExpansionAnimator animator = new ExpansionAnimator();
    public QSPanel qsPanel;
    public QSFooter footer;
    public QuickStatusBarHeader qsPanelHeader;
    public QuickStatusBarHeader headerView;
    public QuickHeader quickPanel;
    public QSDetail qsDetail;
    public QSCustomizer customizer;
    public MediaPlayerView mediaPlayer;
    public ViewGroup mediaContainer;
    public View backgroundView;
    public boolean mediaVisible;
    public boolean landscape;
    public boolean isAttached;
    public boolean listening;
    public boolean expanded;
    public boolean usageVisible;
    public float expansion;
    public float stretchTranslation;
    public int layoutMode;
    public int topPadding;
    public int sidePadding;
    public int rightInset;

    public ExpandableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int computeHeight();

    public abstract void layoutViews();

    public abstract void addBackgroundView();

    public abstract View createRoundedView();

    public abstract void setExpansionProgress(float expansion, float radiusFraction);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        qsPanel = findViewById(R.id.quick_settings_panel);
        footer = findViewById(R.id.qs_footer);
        // Both fields refer to the same header view.
        qsPanelHeader = headerView = findViewById(R.id.header);
        // The quick row comes from the header, so the header must be looked up first.
        quickPanel = qsPanelHeader.getQuickHeader();
        qsDetail = findViewById(R.id.qs_detail);
        customizer = findViewById(R.id.qs_customize);
        mediaPlayer = findViewById(R.id.qs_media_player);
        mediaContainer = findViewById(R.id.qs_media_container);
        // The panel gets the customizer and detail views directly, so it can reach them without
        // searching.
        qsPanel.customizer = customizer;
        qsPanel.detail = qsDetail;
        qsPanelHeader.setQSPanel(qsPanel);
        qsPanelHeader.setFooter(footer);
        // Read once here and again on each configuration change.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        MediaControls.init(getContext(), mediaContainer);
        // createRoundedView runs before addBackgroundView, so backgroundView is already set when
        // the subclass adds it.
        backgroundView = createRoundedView();
        addBackgroundView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the children first, then the subclass positions its views.
        super.onLayout(changed, left, top, right, bottom);
        layoutViews();
    }

    public QSPanel getQsPanel() {
        return qsPanel;
    }

    public QSFooter getFooter() {
        return footer;
    }

    public QuickStatusBarHeader getHeader() {
        return qsPanelHeader;
    }

    public QSCustomizer getCustomizer() {
        return customizer;
    }

    public void setHost(QSHostImpl host) {
        qsPanel.setHost(host);
        quickPanel.setHost(host);
        customizer.setHost(host);
    }

    public int getQsMinExpansionHeight() {
        // The minimum height is the header's laid-out height, which is 0 before the first layout.
        return qsPanelHeader.getHeight();
    }

    public int getDesiredHeight() {
        return getMeasuredHeight();
    }

    public int getTotalMediaHeight() {
        // The media container counts only if the last translateMedia call found children in it.
        return mediaVisible ? mediaContainer.getHeight() : 0;
    }

    public void translateMedia(int height) {
        // Only mediaVisible is updated here, from whether the container has any children.
        mediaVisible = mediaContainer.getChildCount() > 0;
    }

    public void setExpansion(float expansion, float alpha) {
        // alpha is passed on as the subclass's radiusFraction.
        setExpansionProgress(expansion, alpha);
    }

    public void applyLayoutMode() {
        // sidePadding goes on the left and right and topPadding on the top, while the bottom
        // padding stays as it was.
        qsPanel.setPadding(sidePadding, topPadding, sidePadding, qsPanel.getPaddingBottom());
    }

    public void updateLayout() {
        applyLayoutMode();
        requestLayout();
    }

    public void resetState() {
        // Detail and customizer are reset together.
        qsDetail.showDetail(null);
        customizer.closeCustomizer();
    }

    public void setUsageVisible(boolean usageVisible) {
        this.usageVisible = usageVisible;
        requestLayout();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        qsPanel.setExpanded(expanded);
        qsPanelHeader.setExpanded(expanded);
        // setExpanded and setListening both end in updateListening, so their order does not
        // matter: the grid listens only once both flags are true.
        updateListening();
    }

    public void setListening(boolean listening) {
        this.listening = listening;
        qsPanelHeader.setListening(listening);
        footer.setListening(listening);
        updateListening();
    }

    public final void updateListening() {
        // For example, when listening is true and expanded is false, the grid does not listen
        // while the header and footer do.
        qsPanel.setListening(listening && expanded);
    }

    /** Cross-fades the quick row and the full grid along the expansion. */
    public final class ExpansionAnimator {
        public void setPosition(float position) {
            // The grid's alpha equals the position: 0 hides it and 1 shows it fully.
            qsPanel.setAlpha(position);
            qsPanelHeader.setExpansion(position);
        }
    }

    /** Frame of the media player; its players update only while quick settings listen. */
    public static class MediaPlayerView extends FrameLayout {
        public MediaPlayerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setListening(boolean listening) {
            // Skipped when no shared media holder exists.
            if (MediaControls.panelHolder != null) MediaControls.panelHolder.setListening(listening);
        }
    }
}
