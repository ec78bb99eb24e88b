/*
 * Writes a float bottom roundness onto an ExpandableRowState through its static
 * applyBottomRoundness helper.
 */
package com.welvelia.shades.stack;

import app.ui.ValueSetter;

public final class RoundnessSetter implements ValueSetter {

    @Override
    public final void set(Object obj, Float value) {
        ExpandableRowState.applyBottomRoundness((ExpandableRowState) obj, value);
    }

}
