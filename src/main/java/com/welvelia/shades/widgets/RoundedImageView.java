/*
 * Each draw rebuilds the clip path from the current size and both roundness values, clips to it,
 * and only then lets the image draw.
 */
package com.welvelia.shades.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

import com.welvelia.shades.stack.ExpandableRowState;

/**
 * An image view that clips its content to a path with separately rounded top and bottom corners.
 */
public final class RoundedImageView extends ImageView {
    public float topRoundness;
    public float bottomRoundness;
    public Path clipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The save/restore pair keeps the clip from affecting anything drawn after this view's
        // content.
        canvas.save();
        int width = getWidth();
        int height = getHeight();
        ExpandableRowState.buildRoundedPath(0, 0, width, height, topRoundness, bottomRoundness, clipPath);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * Neither setter invalidates, so callers must redraw the view to see a new roundness.
     */
    public void setBottomRoundness(float bottomRoundness) {
        this.bottomRoundness = bottomRoundness;
    }

    public void setTopRoundness(float topRoundness) {
        this.topRoundness = topRoundness;
    }
}
