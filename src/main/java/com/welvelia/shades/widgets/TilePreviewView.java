/*
 * Draws a miniature preview of the notification shade: a shade panel, optional date and icon
 * pills, a row of four tile icons, optional footer dots and, in colour-only mode, a notification
 * card below. Setters store a colour, shape or flag, recompute tile height when a layout flag
 * changes, and invalidate only while shouldAutoInvalidate is set. Sizes start from dp values in
 * the constructor; LayoutReadyListener corrects fullWidth and icon spacing once after the first
 * layout. The panel spans fullWidth on each side of the view's horizontal centre.
 */
package com.welvelia.shades.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.animation.state.ColorUtils;
import app.ui.DisplayUtils;
import app.ui.IconShapes;

import com.welvelia.shades.activities.SettingsActivity;

import common.ErrorReporter;
import androidx.appcompat.content.res.AppCompatResources;

public final class TilePreviewView extends View {
    /**
     * setShadeBackgroundColor also derives accentPaint's colour from this paint's colour.
     */
    public final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paints the date and icon pills, the footer dots and every second tile icon.
     */
    public final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint activeTilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint notificationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint footerPaint = new Paint();
    public final int smallRadius;
    public final int baseHeight;
    public final int spacing;
    /**
     * Stays 0, giving square corners, until setCornerRadius is called.
     */
    public int cornerRadius;
    /**
     * Derived by updateTileHeight from baseHeight, spacing and the three layout flags, and never
     * below baseHeight.
     */
    public int tileHeight;
    /**
     * The margin above the panel is 12dp from the constructor, then 0 or 20dp once setHideTop
     * runs.
     */
    public int inset;
    /**
     * Half the panel width: the panel runs from centre minus fullWidth to centre plus fullWidth.
     */
    public int fullWidth;
    public Drawable iconDrawable;
    /**
     * iconOffset is the icon's square size and part of the step between icons; iconGap is the left
     * margin and the rest of that step.
     */
    public float iconOffset;
    public float iconGap;
    public boolean shouldAutoInvalidate;
    public boolean hasFooterRow;
    public boolean hasLeftDate;
    public boolean hasRightIcons;

    public boolean onlyColorsMode = true;
    public boolean hideTop;
    public boolean transparentTop;

    public TilePreviewView(SettingsActivity context) {
        super(context);
        shadePaint.setShadowLayer(6, 0, 0, 0x32000000);
        notificationPaint.setShadowLayer(6, 0, 0, 0x32000000);
        fullWidth = DisplayUtils.dpToPx(context, 126);
        baseHeight = DisplayUtils.dpToPx(context, 80);
        spacing = DisplayUtils.dpToPx(context, 14);
        inset = DisplayUtils.dpToPx(context, 12);
        tileHeight = baseHeight;
        smallRadius = DisplayUtils.dpToPx(context, 8);
        // Integer division: for example, an inset of 36px gives a 6px stroke.
        activeTilePaint.setStrokeWidth(inset / 6);
        accentPaint.setStrokeWidth(inset / 6);
        iconOffset = baseHeight / 2f;
        iconGap = (fullWidth - baseHeight) / 2.5f;
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));

        setWillNotDraw(false);
        // Colour setters skip work when the colour is unchanged, so these initial values let the
        // first real colour apply and trigger a redraw.
        shadePaint.setColor(1);
        notificationPaint.setColor(1);
        activeTilePaint.setColor(1);
    }

    /**
     * Adds a spacing when the date or right icons are shown, otherwise subtracts one, then adds or
     * subtracts half a spacing for the footer, clamping to baseHeight after each step. With
     * baseHeight 160 and spacing 28, all flags give 160+28+14 = 202, footer only gives 174 after
     * clamping, and no flags give 160.
     */
    public final void updateTileHeight() {
        tileHeight = baseHeight;
        if (hasLeftDate || hasRightIcons) {
            tileHeight += spacing;
        } else {
            tileHeight -= spacing;
        }
        if (tileHeight < baseHeight) {
            tileHeight = baseHeight;
        }
        if (hasFooterRow) {
            tileHeight += spacing / 2;
        } else {
            tileHeight -= spacing / 2;
        }
        if (tileHeight < baseHeight) {
            tileHeight = baseHeight;
        }
    }

    /**
     * These getters read the paint colours back, so they report the constructor's initial value
     * until a setter runs.
     */
    public int getIconsColor() {
        return activeTilePaint.getColor();
    }

    public int getNotificationsColor() {
        return notificationPaint.getColor();
    }

    public int getShadeBackgroundColor() {
        return shadePaint.getColor();
    }

    /**
     * Returning false lets the framework apply view alpha to each drawing operation directly
     * instead of through an offscreen layer.
     */
    @Override
    public final boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int center = getWidth() / 2;
        int left = center - fullWidth;
        // Tile icons move up by one spacing when the top is hidden and slightly down otherwise.
        float iconYOffset = hideTop ? -spacing : spacing * 0.2f;

        // The top strip is drawn only in full mode with a visible, non-transparent top; it
        // overhangs the panel by 2px on each side and reaches 1.5 corner radii below the inset.
        if (!onlyColorsMode && !transparentTop && !hideTop) {
            canvas.drawRoundRect(left - 2, 0, center + fullWidth + 2,
                    inset + cornerRadius * 1.5f, cornerRadius, cornerRadius, footerPaint);
        }
        canvas.drawRoundRect(left, inset, center + fullWidth, inset + tileHeight, cornerRadius, cornerRadius,
                shadePaint);
        if (hasLeftDate) {
            // The date pill starts one iconGap in from the panel's left edge and is three spacings
            // wide and spacing/1.5 tall.
            canvas.drawRoundRect(left + iconGap, inset + spacing, left + iconGap + spacing * 3, inset + spacing + spacing / 1.5f,
                    smallRadius, smallRadius, accentPaint);
        }
        if (hasRightIcons) {
            // The right-icons pill sits one iconGap in from the panel's right edge and is one
            // spacing wide.
            canvas.drawRoundRect(center + fullWidth - iconGap - spacing * 1.5f, inset + spacing,
                    center + fullWidth - iconGap - spacing / 2f, inset + spacing + spacing / 1.5f,
                    smallRadius, smallRadius, accentPaint);
        }

        if (iconDrawable != null) {
            float x = left + iconGap;
            float y = iconYOffset + (tileHeight / 1.8f);
            // Each of the four copies is drawn at its own translation inside save/restore,
            // alternating active-tile and accent tint; x advances by one icon size plus one gap.
            for (int i = 0; i < 4; i++) {
                canvas.save();
                canvas.translate(x, y);
                iconDrawable.setTint(i % 2 == 0 ? activeTilePaint.getColor() : accentPaint.getColor());
                iconDrawable.draw(canvas);
                canvas.restore();
                x += iconOffset + iconGap;
            }
        }
        if (hasFooterRow) {
            // Two footer dots near the panel's bottom-right, iconGap apart, each with radius
            // spacing/2.5.
            canvas.drawCircle(center + fullWidth - iconGap - spacing - iconGap,
                    tileHeight - spacing + inset, spacing / 2.5f, accentPaint);
            canvas.drawCircle(center + fullWidth - iconGap - spacing,
                    tileHeight - spacing + inset, spacing / 2.5f, accentPaint);
        }
        if (onlyColorsMode) {
            // The notification card starts half an inset below the panel and ends tileHeight/2.5
            // below the panel's bottom edge.
            canvas.drawRoundRect(left, tileHeight + inset + inset / 2f, center + fullWidth, tileHeight + inset + tileHeight / 2.5f,
                    cornerRadius, cornerRadius, notificationPaint);
        }
    }

    public void setActiveTileColor(int color) {
        if (activeTilePaint.getColor() != color) {
            activeTilePaint.setColor(color);
            if (shouldAutoInvalidate) {
                invalidate();
            }
        }
    }

    public void setCornerRadius(int cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            if (shouldAutoInvalidate) {
                invalidate();
            }
        }
    }

    public void setHasFooterRow(boolean b) {
        if (hasFooterRow != b) {
            hasFooterRow = b;
            updateTileHeight();
            if (shouldAutoInvalidate) {
                invalidate();
            }
        }
    }

    public void setHasLeftDate(boolean b) {
        if (hasLeftDate != b) {
            hasLeftDate = b;
            updateTileHeight();
            if (shouldAutoInvalidate) {
                invalidate();
            }
        }
    }

    public void setHasRightIcons(boolean b) {
        if (hasRightIcons != b) {
            hasRightIcons = b;
            updateTileHeight();
            if (shouldAutoInvalidate) {
                invalidate();
            }
        }
    }

    public void setHideTop(boolean hideTop) {
        this.hideTop = hideTop;
        // Changes only the margin, not tileHeight; onDraw also reads hideTop for the top strip and
        // the icon offset.
        inset = hideTop ? 0 : DisplayUtils.dpToPx(getContext(), 20);
        if (shouldAutoInvalidate) {
            invalidate();
        }
    }

    public void setIconShape(String iconShape) {
        try {
            // "none" clears the icons; an unknown shape, a missing resource or a null argument
            // throws inside the try, is reported, and also clears them.
            iconDrawable = iconShape.equals("none") ? null : AppCompatResources.getDrawable(getContext(), IconShapes.getShapeRes(iconShape));
        } catch (Exception e) {
            ErrorReporter.report(e);
            iconDrawable = null;
        }
        if (iconDrawable != null) {
            // Bounds are a square iconOffset pixels wide, matching the step onDraw uses between
            // icons.
            iconDrawable.setBounds(0, 0, (int) iconOffset, (int) iconOffset);
        }
        if (shouldAutoInvalidate) {
            invalidate();
        }
    }

    /**
     * Ignored outside colour-only mode; 0 is replaced by opaque white.
     */
    public void setNotificationBackgroundColor(int notificationBackgroundColor) {
        if (onlyColorsMode) {
            if (notificationBackgroundColor == 0) notificationBackgroundColor = 0xFFFFFFFF;
            if (notificationPaint.getColor() != notificationBackgroundColor) {
                notificationPaint.setColor(notificationBackgroundColor);
                if (shouldAutoInvalidate) {
                    invalidate();
                }
            }
        }
    }

    /**
     * Does not invalidate and leaves the notification colour already set.
     */
    public void setOnlyColorsMode(boolean onlyColorsMode) {
        this.onlyColorsMode = onlyColorsMode;
    }

    public void setShadeBackgroundColor(int color) {
        if (shadePaint.getColor() != color) {
            shadePaint.setColor(color);
            // Backgrounds with luminance under 0.4 give the accent a shift of 11 and others a
            // shift of -14, so the accent follows the shade colour.
            double luminance = ColorUtils.Luminance.compute(color);
            accentPaint.setColor(ColorUtils.shiftColor(color,
                    luminance < 0.4f ? 11 : -14));
            if (shouldAutoInvalidate) {
                invalidate();
            }
        }
    }

    /**
     * While false, every setter only stores its value and the caller must invalidate.
     */
    public void setShouldAutoInvalidate(boolean shouldAutoInvalidate) {
        this.shouldAutoInvalidate = shouldAutoInvalidate;
    }

    public void setTransparentTop(boolean transparentTop) {
        this.transparentTop = transparentTop;
        if (shouldAutoInvalidate) {
            invalidate();
        }
    }
}
