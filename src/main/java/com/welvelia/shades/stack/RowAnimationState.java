/*
 * Holds three final references, a RemoteInputManager, SuppressionTracker and LayoutParamsHolder,
 * so they travel together; it has no behavior of its own.
 */
package com.welvelia.shades.stack;

import app.animation.state.RemoteInputManager;

public final class RowAnimationState {
    public final RemoteInputManager config;
    public final SuppressionTracker layout;
    public final LayoutParamsHolder state;
    public RowAnimationState(RemoteInputManager config, SuppressionTracker layout, LayoutParamsHolder state) {
        this.config = config;
        this.layout = layout;
        this.state = state;
    }
}
