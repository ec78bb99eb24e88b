/*
 * Mutable ripple state reached through a light source drawable, whose animator listeners write
 * alpha and progress in place and reset both to zero when the ripple ends.
 */
package com.welvelia.shades.media;

public final class RippleData {
    public float x, y, alpha, progress, minSize, maxSize, highlight;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RippleData)) return false;
        RippleData that = (RippleData) o;
        // Float.compare makes NaN equal to NaN and tells 0.0 from -0.0, unlike ==.
        return Float.compare(x, that.x) == 0 && Float.compare(y, that.y) == 0 && Float.compare(alpha, that.alpha) == 0
                && Float.compare(progress, that.progress) == 0 && Float.compare(minSize, that.minSize) == 0
                && Float.compare(maxSize, that.maxSize) == 0 && Float.compare(highlight, that.highlight) == 0;
    }

    @Override
    public String toString() {
        return "RippleData(x=" + x + ", y=" + y + ", alpha=" + alpha + ", progress=" + progress + ", minSize=" + minSize
                + ", maxSize=" + maxSize + ", highlight=" + highlight + ")";
    }
}
