package com.welvelia.shades;

/**
 * Holds constants only; the private constructor blocks instantiation.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    /**
     * Attribute id arrays for styled-attribute lookups. Each value's index in the returned
     * TypedArray is its position here, so reordering an array shifts every reader's index.
     */
    public static final class Styleable {

        public static final int[] compactAttrs = {R.attr.allowCompactView, R.attr.collapseRowsAt};
        public static final int[] listAttrs = {R.attr.backgroundAlternateColor, R.attr.backgroundAlternate2Color, R.attr.allowHideList, R.attr.twoLineHeader, R.attr.buttonShowList, R.attr.compactLongPress};
        public static final int[] backgroundColorAttrs = {R.attr.lockscreenBackgroundColor, R.attr.headerBackgroundColor, R.attr.notifBackgroundColor};
        public static final int[] childAttrs = {R.attr.childPadding, R.attr.childMaxExpandHeight, R.attr.roundnessChild, R.attr.backgroundRecentColor};
        public static final int[] tintAttrs = {R.attr.qsNightTint, R.attr.trimTint, R.attr.menuBackgroundColor};
    }
}
