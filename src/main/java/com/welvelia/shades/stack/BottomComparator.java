/*
 * Orders expandable views by their visual bottom edge, translationY plus actual height, ascending,
 * so a view whose bottom sits higher sorts first.
 */
package com.welvelia.shades.stack;

import java.util.Comparator;

public final class BottomComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        ExpandableView firstView = (ExpandableView) first;
        ExpandableView secondView = (ExpandableView) second;
        // E.g. translationY 100 and height 64 give a bottom of 164.
        float firstBottom = firstView.getTranslationY() + firstView.getActualHeight();
        float secondBottom = secondView.getTranslationY() + secondView.getActualHeight();
        if (firstBottom < secondBottom)
            return -1;
        if (firstBottom > secondBottom) {
            return 1;
        }
        return 0;
    }
}
