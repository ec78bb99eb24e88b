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

        // allowCompactView, collapseRowsAt
        public static final int[] compactAttrs = R.AttrIds.primaryIds;
        // backgroundAlternateColor, backgroundAlternate2Color, allowHideList, twoLineHeader,
        // buttonShowList, compactLongPress
        public static final int[] listAttrs = R.AttrIds.secondaryIds;
        // lockscreenBackgroundColor, headerBackgroundColor, notifBackgroundColor
        public static final int[] backgroundColorAttrs = R.AttrIds.tileIds;
        // childPadding, childMaxExpandHeight, roundnessChild, backgroundRecentColor
        public static final int[] childAttrs = R.AttrIds.cornerIds;
        // qsNightTint, trimTint, menuBackgroundColor
        public static final int[] tintAttrs = R.AttrIds.colorIds;
    }
}
