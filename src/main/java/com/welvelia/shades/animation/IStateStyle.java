/*
 * Declares an animation interface over a target's properties. Its state-changing methods return
 * IStateStyle, so calls can be chained. It covers from/to and immediate transitions, per-property
 * configs, cancelling, ending, duration prediction, listeners and cleanup.
 */
package com.welvelia.shades.animation;

import animation.AnimConfig;

import app.animation.listener.PropertyListener;

import app.property.AnimProperty;

public interface IStateStyle {

    IStateStyle fromTo(Object fromProperties, Object toProperties, AnimConfig... configs);

    IStateStyle to(Object toProperties, AnimConfig... configs);

    IStateStyle setTo(Object toProperties);

    IStateStyle to(Object... propertyValues);

    IStateStyle setTo(Object... propertyValues);

    IStateStyle setConfig(AnimConfig config, AnimProperty... properties);

    void cancel();

    void cancel(AnimProperty... properties);

    long predictDuration(Object... propertyValues);

    void end(Object... propertyValues);

    IStateStyle addListener(PropertyListener listener);

    void clean();
}
