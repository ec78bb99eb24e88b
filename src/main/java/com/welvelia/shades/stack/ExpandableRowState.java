package com.welvelia.shades.stack;

import android.graphics.Path;

/** Outline of a row whose top and bottom corners are rounded separately. */
public class ExpandableRowState {

    /**
     * Writes into outPath a rectangle whose top corners have radius topRoundness and bottom
     * corners bottomRoundness (each radius at most half the width); 0 keeps a corner square.
     */
    public static Path buildRoundedPath(int left, int top, int right, int bottom,
            float topRoundness, float bottomRoundness, Path outPath) {
        outPath.reset();
        float halfWidth = (right - left) / 2f;
        float topX = Math.min(halfWidth, topRoundness);
        float bottomX = Math.min(halfWidth, bottomRoundness);
        if (topRoundness > 0) {
            outPath.moveTo(left, top + topRoundness);
            outPath.quadTo(left, top, left + topX, top);
            outPath.lineTo(right - topX, top);
            outPath.quadTo(right, top, right, top + topRoundness);
        } else {
            outPath.moveTo(left, top);
            outPath.lineTo(right, top);
        }
        if (bottomRoundness > 0) {
            outPath.lineTo(right, bottom - bottomRoundness);
            outPath.quadTo(right, bottom, right - bottomX, bottom);
            outPath.lineTo(left + bottomX, bottom);
            outPath.quadTo(left, bottom, left, bottom - bottomRoundness);
        } else {
            outPath.lineTo(right, bottom);
            outPath.lineTo(left, bottom);
        }
        outPath.close();
        return outPath;
    }
}
