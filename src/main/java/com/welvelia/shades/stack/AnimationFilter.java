package com.welvelia.shades.stack;

import android.util.Property;

import java.util.HashSet;

/**
 * Which properties an animation event animates: the stack positions (y, alpha, height), a set of
 * extra view properties, or rows by their view_index_tag.
 */
public final class AnimationFilter {
    public boolean animateY;
    public boolean animateAlpha;
    public boolean animateHeight;
    public boolean animateProperties;
    public boolean animateByIndex;
    public final HashSet<Property> properties = new HashSet<>();

    public AnimationFilter animatePositions() {
        animateY = true;
        animateAlpha = true;
        animateHeight = true;
        return this;
    }

    public void combineFilter(AnimationFilter filter) {
        animateY |= filter.animateY;
        animateAlpha |= filter.animateAlpha;
        animateHeight |= filter.animateHeight;
        animateProperties |= filter.animateProperties;
        animateByIndex |= filter.animateByIndex;
        properties.addAll(filter.properties);
    }

    public void reset() {
        animateY = animateAlpha = animateHeight = animateProperties = animateByIndex = false;
        properties.clear();
    }
}
