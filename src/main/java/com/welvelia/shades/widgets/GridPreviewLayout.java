package com.welvelia.shades.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.welvelia.micontrolcenter.R;
import common.ErrorReporter;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Preview of the tile grid: draws one tinted copy of previewDrawable per cell. columns sets the
 * number of cells across and rows the number down.
 */
public class GridPreviewLayout extends View {
    public int columns;
    public int rows;
    public final int spacing;
    public final int accentColor;
    public Drawable previewDrawable;

    public GridPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        accentColor = context.getResources().getColor(R.color.colorAccent);
        float density = context.getResources().getDisplayMetrics().density;
        // Two density-independent pixels rounded to the nearest pixel, e.g. density 2.75 gives
        // (5.5 + 0.5) = 6.
        spacing = (int) ((density * 2.0f) + 0.5f);
    }

    /**
     * A shape id of zero or below falls back to the circle. If loading throws, the error is logged
     * and previewDrawable keeps its old value; a null result makes onDraw draw nothing.
     */
    public final void loadDrawable(int shape) {
        try {
            if (shape <= 0) {
                shape = R.drawable.ic_qs_shape_circle;
            }
            previewDrawable = AppCompatResources.getDrawable(getContext(), shape);
            if (previewDrawable != null) {
                previewDrawable.setTint(accentColor);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    // Draws the preview drawable once per cell of a grid centred in the view.
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (previewDrawable == null) {
            return;
        }
        // Each axis has one more gap than cells. columns and rows must be non-zero, or the
        // divisions below throw ArithmeticException.
        int columnSpaces = columns + 1;
        int spaces = rows + 1;
        int availableWidth = getWidth() - (getPaddingLeft() * 2);
        int availableHeight = getHeight() - getPaddingLeft();

        int maxTileWidth = (availableWidth - (spacing * columnSpaces)) / columns;
        int maxTileHeight = (availableHeight - (spacing * spaces)) / rows;
        // Tiles are square, sized to the tighter axis, e.g. width 300, spacing 6 and 4 across give
        // (300 - 30) / 4 = 67.
        int tileSize = Math.min(maxTileWidth, maxTileHeight);

        // With the tile size fixed, the leftover space is shared evenly among the gaps.
        int spaceWidth = (availableWidth - (columns * tileSize)) / columnSpaces;
        int spaceHeight = (availableHeight - (rows * tileSize)) / spaces;

        previewDrawable.setBounds(0, 0, tileSize, tileSize);
        for (int column = 0; column < columns; column++) {
            for (int row = 0; row < rows; row++) {
                // Half of the integer-division remainder goes before the first cell, which centres
                // the grid.
                int x = ((availableWidth - (columns * tileSize) - (spaceWidth * columnSpaces)) / 2) +
                        spaceWidth + ((spaceWidth + tileSize)
                        * column) + getPaddingLeft();
                int y = ((availableHeight - (rows * tileSize) - (spaceHeight * spaces)) / 2) +
                        (spaceHeight + getPaddingLeft() / 2) +
                        ((spaceHeight + tileSize) * row);
                canvas.save();
                canvas.translate(x, y);
                previewDrawable.draw(canvas);
                canvas.restore();
            }
        }

    }
}
