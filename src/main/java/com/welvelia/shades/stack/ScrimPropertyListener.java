/*
 * Takes a value and alpha pair and stores both on the ScrimController. When the pair counts as
 * changed, it reapplies every view state's alpha, and it updates the controller's visibility when
 * the value crosses zero.
 */
package com.welvelia.shades.stack;

import app.ui.ValueSetter;

public final class ScrimPropertyListener implements ValueSetter {
    public final ScrimController scrimController;

    public ScrimPropertyListener(ScrimController scrimController) {
        this.scrimController = scrimController;
    }

    @Override
    public final void set(Object object, Float f) {
        float value = (Float) object;
        float alpha = f;
        ScrimController controller = scrimController;
        float lastValue = controller.lastValue;
        boolean visible = true;
        // With an unchanged value, the pair counts as changed only when alpha falls to 0 from
        // another value: alpha 0.5 is skipped, while 0.3 to 0 reapplies.
        boolean pendingChanged = !(value == lastValue && (alpha == controller.lastAlpha || alpha != 0.0F));
        controller.lastValue = value;
        controller.lastAlpha = alpha;
        // Zero, negative or NaN values count as hidden.
        if (!(value > 0.0F)) {
            visible = false;
        }
        if (pendingChanged) {
            for (ScrimState.Entry entry : controller.viewStates.entries.values()) {
                controller.applyState(entry.alpha);
            }
        }
        if (visible != controller.visible) {
            controller.visible = visible;
            controller.updateVisibility();
        }
    }

}
