/*
 * Draws a small preview of a notification shade. It shows a rounded background panel, optional
 * date and icon bars in its top row, four tinted tile icons, optional footer dots and, in
 * colors-only mode, a notification card below. The setters store each option and redraw only when
 * shouldAutoInvalidate is set. The row setters also call updateHeight so contentHeight follows the
 * flags. Sizes start from fixed dp values, and a one-time layout listener narrows the panel when
 * the view is smaller than the default.
 */
package com.welvelia.shades.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.content.res.AppCompatResources;

import app.ui.IconShapes;
import common.ErrorReporter;
import app.shade.util.DimenUtils;
import app.animation.state.ColorUtils;

public final class ShadeBackgroundView extends View {
    public final Paint shadeBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint activeTilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint notificationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When false, the setters only store values and a redraw must be requested separately.
     */
    public boolean shouldAutoInvalidate;

    /**
     * This is half the panel width: the panel spans from centerX minus this value to centerX plus
     * it.
     */
    public int shadeWidth;
    public int cornerRadius;
    public boolean transparentTop;
    public final Paint outlinePaint = new Paint();

    /**
     * The 14dp step used for row growth, bar sizes and offsets.
     */
    public final int unit;
    /**
     * The 80dp floor that contentHeight never goes below.
     */
    public final int baseHeight;
    public final int smallRadius;
    public int topPadding;
    public boolean hasLeftDate;
    public boolean hasRightIcons;
    public boolean hasFooterRow;

    /**
     * The height of the background panel, measured down from topPadding.
     */
    public int contentHeight;
    public Drawable iconDrawable;

    /**
     * The edge length of each tile icon, which setIconShape applies to the drawable's bounds.
     */
    public float iconSize;
    public float sideOffset;
    /**
     * Turns on the notification card, suppresses the top outline, and gates
     * setNotificationBackgroundColor.
     */
    public boolean onlyColorsMode = true;
    public boolean hideTop;

    /**
     * Recomputes contentHeight from the three row flags. At density 1: date or icons gives
     * 80+14=94. With neither, 80-14=66 is clamped back to 80. A footer adds unit/2 (7), so date
     * plus footer gives 101 and footer alone gives 87.
     */
    public void updateHeight() {
        // account for date and icons
        contentHeight = baseHeight;
        if (hasLeftDate || hasRightIcons) {
            contentHeight += unit;
        } else {
            contentHeight -= unit;
        }
        if (contentHeight < baseHeight)
            contentHeight = baseHeight;
        // footer row
        if (hasFooterRow) {
            contentHeight += unit / 2;
        }
        if (contentHeight < baseHeight)
            contentHeight = baseHeight;
    }

    public ShadeBackgroundView(Context context) {
        super(context);
        shadeBackgroundPaint.setShadowLayer(6, 0, 0, 838860800);
        notificationPaint.setShadowLayer(6, 0, 0, 838860800);

        // A 126dp half-width gives a 252dp panel.
        shadeWidth = DimenUtils.dpToPx(context, 126);
        baseHeight = DimenUtils.dpToPx(context, 80);
        unit = DimenUtils.dpToPx(context, 14);
        topPadding = DimenUtils.dpToPx(context, 12);
        contentHeight = baseHeight;
        smallRadius = DimenUtils.dpToPx(context, 8);

        // Integer division: at density 1, 12/6 gives a stroke of 2px.
        activeTilePaint.setStrokeWidth(topPadding / 6);
        accentPaint.setStrokeWidth(topPadding / 6);


        iconSize = baseHeight / 2f;
        // At density 1, sideOffset is (126-80)/2.5 = 18.4, which lines the four 40px tiles up
        // evenly inside the panel.
        sideOffset = (shadeWidth - baseHeight) / 2.5f;

        // Runs after the first layout. If the view is no wider than shadeWidth, the half-width
        // becomes half the view width minus topPadding, and sideOffset is recomputed. The listener
        // then removes itself, so the check happens once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getWidth() <= shadeWidth) {
                    shadeWidth = getWidth() / 2 - topPadding;
                    iconSize = baseHeight / 2f;
                    sideOffset = (shadeWidth - baseHeight) / 2.5f;
                    invalidate();
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        setWillNotDraw(false);
        shadeBackgroundPaint.setColor(1);
        notificationPaint.setColor(1);
        activeTilePaint.setColor(1);
    }

    public int getIconsColor() {
        return activeTilePaint.getColor();
    }

    public int getNotificationsColor() {
        return notificationPaint.getColor();
    }

    public int getShadeBackgroundColor() {
        return shadeBackgroundPaint.getColor();
    }

    /**
     * Sets whether the setters invalidate the view right away.
     *
     * @param shouldAutoInvalidate whether changes should reflect in visuals immediately
     */
    public void setShouldAutoInvalidate(boolean shouldAutoInvalidate) {
        this.shouldAutoInvalidate = shouldAutoInvalidate;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public void setTransparentTop(boolean transparentTop) {
        this.transparentTop = transparentTop;
        if (shouldAutoInvalidate) invalidate();
    }

    /**
     * Hiding the top sets topPadding to 0, so the panel starts at the view's top edge. Showing it
     * uses 20dp, not the 12dp set in the constructor.
     */
    public void setHideTop(boolean hideTop) {
        this.hideTop = hideTop;
        topPadding = hideTop ? 0 : DimenUtils.dpToPx(mContext, 20);
        if (shouldAutoInvalidate) invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int centerX = getWidth() / 2;
        // With the top hidden, the tiles move up by a full unit. Otherwise they move down by a
        // fifth of a unit.
        float top = hideTop ? -unit : 0.2f * unit;
        float left = centerX - shadeWidth;
        float y1 = topPadding;
        float x2 = centerX + shadeWidth;
        float y2 = y1 + contentHeight;
        final float outlineStrokeWidth = 2;

        // The strip above the panel extends 2px past each side and 1.5 corner radii below
        // topPadding.
        if (!onlyColorsMode && !transparentTop) {
            if (!hideTop)
                canvas.drawRoundRect(left - outlineStrokeWidth, 0, x2 + outlineStrokeWidth, y1 + cornerRadius * 1.5f, cornerRadius, cornerRadius, outlinePaint);
        }


        canvas.drawRoundRect(left, y1, x2, y2, cornerRadius, cornerRadius, shadeBackgroundPaint);

        if (hasLeftDate) {
            // The date bar is 3 units wide and two thirds of a unit tall, sits one unit below the
            // panel top, and is inset by sideOffset.
            float dateLeft = left + sideOffset;
            canvas.drawRoundRect(dateLeft, y1 + unit, dateLeft + unit * 3, y1 + unit + unit / 1.5f, smallRadius, smallRadius, accentPaint);
        }

        if (hasRightIcons) {
            // The icons bar is one unit wide and ends half a unit before a point that lies
            // sideOffset inside the right edge.
            float iconsLeft = (centerX + shadeWidth) - sideOffset;
            canvas.drawRoundRect(iconsLeft - unit * 3 / 2f, y1 + unit, iconsLeft - unit / 2f, y1 + unit + unit / 1.5f, smallRadius, smallRadius, accentPaint);
        }


        if (iconDrawable != null) {
            // tiles
            float iconLeft = sideOffset + left;
            // At density 1, with contentHeight 80 and top 2.8, this gives 2.8 + 80/1.8, about
            // 47.2.
            float iconY = top + contentHeight / 1.8f;
            // Even-indexed tiles use the active color and odd ones the accent color. Each step is
            // iconSize + sideOffset: at density 1 the first tile starts 18.4px in and the last
            // ends 18.4px before the right edge.
            for (int i = 0; i < 4; i++) {
                // Save and restore keep each translation separate, so the drawable, bounded at
                // 0,0, lands at each tile position.
                canvas.save();
                canvas.translate(iconLeft, iconY);
                iconDrawable.setTint(i % 2 == 0 ? activeTilePaint.getColor() : accentPaint.getColor());
                iconDrawable.draw(canvas);
                canvas.restore();
                iconLeft += iconSize + sideOffset;
            }
        }
        // footer
        if (hasFooterRow) {
            // Two dots of radius unit/2.5 sit one unit above the panel bottom. The right dot is at
            // x2 - sideOffset - unit, and the left one is a further sideOffset to its left.
            canvas.drawCircle(centerX + shadeWidth - sideOffset - unit - sideOffset, y1 - unit + contentHeight, unit / 2.5f, accentPaint);
            canvas.drawCircle(centerX + shadeWidth - sideOffset - unit, y1 - unit + contentHeight, unit / 2.5f, accentPaint);
        }

        if (onlyColorsMode) {
            // draw the notification
            float xNotify = left;
            // For example, with topPadding 12 and contentHeight 80, the card runs from y2+6 to
            // y2+32.
            float yNotify = y2 + topPadding / 2f;
            float yNotifyEnd = y2 + contentHeight / 2.5f;
            canvas.drawRoundRect(xNotify, yNotify, x2, yNotifyEnd, cornerRadius, cornerRadius, notificationPaint);
        }
    }

    /**
     * Sets corner radius. If {@code shouldAutoInvalidate} is true, invalidate is called now
     *
     * @param cornerRadius the corner radius
     */
    public void setCornerRadius(int cornerRadius) {
        // An unchanged radius skips the redraw.
        if (this.cornerRadius == cornerRadius) return;
        this.cornerRadius = cornerRadius;
        if (shouldAutoInvalidate) invalidate();
    }

    /**
     * Sets the shade background color
     *
     * @param shadeColor the shade background color
     */
    public void setShadeBackgroundColor(int shadeColor) {
        if (shadeBackgroundPaint.getColor() != shadeColor) {
            shadeBackgroundPaint.setColor(shadeColor);
            // The accent color for the bars, odd tiles and footer dots is derived from the
            // background: shifted by 11 when luminance is below 0.4, and by -14 otherwise.
            accentPaint.setColor(ColorUtils.shiftColor(shadeColor, ColorUtils.Luminance.compute(shadeColor) < 0.4f ? 11 : -14));
            if (shouldAutoInvalidate) invalidate();
        }
    }

    public void setActiveTileColor(int color) {
        if (activeTilePaint.getColor() != color) {
            activeTilePaint.setColor(color);
            if (shouldAutoInvalidate) invalidate();
        }
    }

    public void setNotificationBackgroundColor(int color) {
        // Ignored outside colors-only mode. A 0 (transparent) input is replaced with white.
        if (!onlyColorsMode) return;
        if (color == 0) color = Color.WHITE;
        if (notificationPaint.getColor() != color) {
            notificationPaint.setColor(color);
            if (shouldAutoInvalidate) invalidate();
        }
    }

    /**
     * "none" clears the tile icon. Any exception, including one from a null name, is reported and
     * also leaves no icon. The bounds use iconSize as it is at call time, truncated to int.
     */
    public void setIconShape(String iconShape) {
        // update icon
        try {
            iconDrawable = iconShape.equals("none") ? null
                    : AppCompatResources.getDrawable(getContext(), IconShapes.getShapeRes(iconShape));
        } catch (Exception e) {
            ErrorReporter.report(e);
            iconDrawable = null;
        }
        if (iconDrawable != null)
            iconDrawable.setBounds(0, 0, (int) iconSize, (int) iconSize);
        if (shouldAutoInvalidate) invalidate();
    }

    /**
     * An unchanged value returns early, before the height is recomputed or the view redrawn.
     */
    public void setHasLeftDate(boolean hasLeftDate) {
        if (this.hasLeftDate == hasLeftDate) return;
        this.hasLeftDate = hasLeftDate;
        updateHeight();
        if (shouldAutoInvalidate) invalidate();
    }

    public void setHasRightIcons(boolean hasRightIcons) {
        if (this.hasRightIcons == hasRightIcons) return;
        this.hasRightIcons = hasRightIcons;
        updateHeight();
        if (shouldAutoInvalidate) invalidate();
    }


    public void setHasFooterRow(boolean hasFooterRow) {
        if (this.hasFooterRow == hasFooterRow) return;
        this.hasFooterRow = hasFooterRow;
        updateHeight();
        if (shouldAutoInvalidate) invalidate();
    }

    /**
     * Never redraws, even with shouldAutoInvalidate set.
     */
    public void setOnlyColorsMode(boolean onlyColorsMode) {
        this.onlyColorsMode = onlyColorsMode;
    }
}
