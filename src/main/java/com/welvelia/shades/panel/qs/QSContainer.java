/*
 * Lays out the expandable quick settings container: its height follows the expansion fraction
 * between the header's height and a desired full height, and layoutViews places the media player,
 * background and detail view against that height. setExpansionProgress is the main entry point: it
 * moves the animator, lays out, clips the panel and tile layout, updates both headers, and, when
 * the radius fraction changes, fades and scales the lower children. applyLayoutMode and
 * applyOrientationPadding adjust paddings and header sizes for the small and landscape modes, and
 * onMeasure sizes the container from the QS panel's measured size.
 */
package com.welvelia.shades.panel.qs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.NotificationsHeader;
import com.welvelia.shades.widgets.RoundedImageView;

import app.animation.state.ControlCenterSettings;
import app.animation.state.PanelSettings;
import ui.LayoutListener;
import app.ui.DisplayUtils;

public class QSContainer extends ExpandableContainer {

    /**
     * Applied as translationY at the end of every setExpansionProgress, after a temporary reset to
     * 0.
     */
    public float translationOffset;
    /**
     * Added to the background and detail bottoms: 46dp in landscape, otherwise 0.
     */
    public int extraBottom;
    public NotificationsHeader header;
    /**
     * Read from shades_20dp in onFinishInflate; offsets the media player and the media container.
     */
    public int spacing;
    /**
     * Last radius fraction applied; starting at -1 makes the first call apply alpha and scale.
     */
    public float lastProgress = -1;

    public QSContainer(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
    }

    /**
     * Gives all four corners the same radius (eight values, an x and a y per corner) and fills the
     * shape with the given color.
     */
    public static GradientDrawable createBackground(int colorBackground) {
        GradientDrawable lastTileDrawable = new GradientDrawable();
        float[] radii = new float[8];
        int cornerRadius = PanelSettings.cornerRadius;
        for (int i = 0; i < 8; i++) {
            radii[i] = cornerRadius;
        }
        lastTileDrawable.setCornerRadii(radii);
        lastTileDrawable.setColor(colorBackground);
        return lastTileDrawable;
    }

    @Override
    public final int computeHeight() {
        // With a collapsed footer the container takes the footer's height; otherwise it
        // interpolates, so header 100, desired 500 and expansion 0.5 give 100 + 200 = 300.
        if (footer.isCollapsed()) {
            return footer.getHeight();
        } else {
            return qsPanelHeader.getHeight()
                    + (int) (expansion * (getDesiredHeight() - qsPanelHeader.getHeight()));
        }
    }

    @Override
    public final void translateMedia(int height) {
        super.translateMedia(height);
        if (mediaVisible) {
            if (landscape) {
                // In landscape the container is also lifted by the player's height less half the
                // spacing scaled by how collapsed the panel is; spacing 40 at expansion 0 takes
                // off 20.
                float f = (mediaPlayer.getHeight() - (1f - expansion) * spacing * 0.5f);
                mediaContainer.setTranslationY(height - getTotalMediaHeight() - spacing - f);
            } else {
                mediaContainer.setTranslationY(height - getTotalMediaHeight() - spacing / 2f);
            }
        }
    }

    @Override
    public final void addBackgroundView() {
        backgroundView.setElevation(qsPanel.getElevation());
        // Index 0 puts the background behind every other child.
        addView(backgroundView, 0);
        if (backgroundView != null)
            backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    @Override
    public final void applyLayoutMode() {
        // When the control center layout is enabled, the layout mode is left as it is.
        if (ControlCenterSettings.ccLayoutEnabled) {
            return;
        }
        // Mode 2 is treated as small: half the side padding on top, no header margin and 28sp time
        // text instead of 42sp.
        boolean small = layoutMode == 2;
        topPadding = small ? (sidePadding / 2) : 0;
        super.applyLayoutMode();
        ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin = small ? 0 : DisplayUtils.dpToPx(mContext, 24);
        ((TextView) header.findViewById(R.id.time_view)).setTextSize(small ? 28 : 42);
        if (isAttached) {
            // Applies the expansion again so the new paddings show at once; because lastProgress
            // is passed back, alpha and scale are not recomputed.
            setExpansionProgress(0.98f, lastProgress);
        }
        if (backgroundView != null)
            backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    @Override
    public int getDesiredHeight() {
        if (footer.isCollapsed()) {
            return getHeight();
        }
        // A fixed-height detail uses the panel's measured height plus its vertical margins;
        // otherwise this container's measured height plus the media player's height is used.
        if (qsDetail.useFixedHeight) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) qsPanel.getLayoutParams();
            return qsPanel.getMeasuredHeight() + params.topMargin + params.bottomMargin;
        } else {
            return getMeasuredHeight() + mediaPlayer.getHeight();
        }
    }

    @Override
    public final void resetState() {
        super.resetState();
    }

    @Override
    public final void layoutViews() {
        int height = computeHeight();
        // Sets the bottom edge directly, so the height follows the expansion without a layout
        // pass.
        setBottom(getTop() + height);
        int mediaBottom = mediaVisible && !landscape ? getTotalMediaHeight() : 0;
        // In landscape media adds nothing below the buttons; in portrait, height 600, player 100
        // and media 150 give an offset of 350.
        int buttonsBottomOffset = height - mediaPlayer.getHeight() - mediaBottom;

        mediaPlayer.setTranslationY(buttonsBottomOffset - spacing * 1.16f);
        backgroundView.setBottom(buttonsBottomOffset + extraBottom);
        qsDetail.setBottom(buttonsBottomOffset + extraBottom);
        translateMedia(height);
    }

    public final View createRoundedView() {
        RoundedImageView rounded = new RoundedImageView(mContext);
        float radius = PanelSettings.cornerRadius;
        rounded.setTopRoundness(radius);
        rounded.setBottomRoundness(radius);
        return rounded;
    }

    public final void applyOrientationPadding(boolean landscape) {
        qsPanelHeader.setPadding(qsPanelHeader.getPaddingLeft(),
                qsPanelHeader.getPaddingTop(),
                qsPanelHeader.getPaddingRight(),
                DisplayUtils.dpToPx(mContext, landscape ? 120 : 78));

        extraBottom = DisplayUtils.dpToPx(mContext, landscape ? 46 : 0);
        sidePadding = DisplayUtils.dpToPx(mContext, landscape ? 64 : 16);
    }

    public final void setExpansionProgress(float frac, float radiusFrac) {
        // Translation is cleared before the layout and restored to translationOffset at the end.
        setTranslationY(0);
        animator.setPosition(frac);
        expansion = frac;
        layoutViews();
        float qsExpansionFraction = frac;
        // The detail view counts as fully expanded only at exactly 1.
        qsDetail.setFullyExpanded(frac == 1);

        // Set bounds on the QS panel so it doesn't run over the header.
        Rect clipBounds = clipRect;
        // The top clip cancels the panel's vertical translation, so content moved above its
        // visible top is hidden.
        clipBounds.top = (int) -qsPanel.getTranslationY();
        clipBounds.bottom = backgroundView.getHeight() - sidePadding;
        clipBounds.right = qsPanel.getWidth() - rightInset;
        qsPanel.setClipBounds(clipBounds);

        // In landscape the same Rect is reused for the tile layout, reaching above it by the quick
        // header's height.
        if (landscape) {
            View tileLayout = (View) qsPanel.getTileLayout();
            clipBounds.top = -qsPanelHeader.getQuickHeader().getHeight();
            clipBounds.bottom = tileLayout.getHeight();
            clipBounds.right = tileLayout.getWidth() - rightInset;
            tileLayout.setClipBounds(clipBounds);
        }

        qsPanelHeader.setExpansion(qsExpansionFraction);
        header.setExpansion(qsExpansionFraction);
        setTranslationY(translationOffset);

        if (lastProgress != radiusFrac) {
            lastProgress = radiusFrac;
            // Scale runs from 0.96 to 1, and alpha stays 0 up to 0.1 and then rises linearly;
            // radiusFrac 0.55 gives scale 0.982 and alpha 0.5.
            float scale = 0.96f + radiusFrac * 0.04f;
            float alpha = (radiusFrac <= 0.1f) ? 0f : (radiusFrac >= 1f) ? 1f : (radiusFrac - 0.1f) / 0.9f;
            // An infinite or NaN fraction falls back to full scale.
            if (!Float.isFinite(scale)) {
                scale = 1;
            }
            // The last two children are left out of the fade and the scale.
            for (int i = 0; i < getChildCount() - 2; i++) {
                View layer = getChildAt(i);
                layer.setAlpha(alpha);
                layer.setScaleX(scale);
                layer.setScaleY(scale);
                layer.setPivotX(layer.getWidth() * 0.5f);
                // The pivot sits at the horizontal centre and above the top edge, so layers shrink
                // toward a point above them.
                layer.setPivotY(-0.3f * layer.getHeight());
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        View bottomSide = findViewById(R.id.bottom_side);
        bottomSide.setBackgroundTintList(ColorStateList.valueOf(PanelSettings.panelColor));
        header = findViewById(R.id.notifications_header);
        header.setQSPanel(qsPanel);
        // With no right inset, the clip starts at x 0.
        rightInset = 0;
        sidePadding = DisplayUtils.dpToPx(mContext, 16);
        clipRect.top = 0;
        clipRect.left = rightInset;
        spacing = getResources().getDimensionPixelOffset(R.dimen.shades_20dp);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The panel is measured with unlimited height, so its natural height sizes this container.
        qsPanel.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
        int width = qsPanel.getMeasuredWidth();
        int height = qsPanel.getMeasuredHeight() + ((FrameLayout.LayoutParams) qsPanel.getLayoutParams()).topMargin;
        // The tile editor takes the height of the screen while it is open.
        if (customizer.isCustomizing()) height = getResources().getDisplayMetrics().heightPixels;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The footer gets an exact height equal to the parent's bottom edge.
        footer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(((View) getParent()).getBottom(), MeasureSpec.EXACTLY));
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        header.setExpanded(expanded);
    }

    @Override
    public void setListening(boolean listening) {
        super.setListening(listening);
        // Forwards the listening field after the superclass call, rather than the argument.
        mediaPlayer.setListening(this.listening);
    }

}
