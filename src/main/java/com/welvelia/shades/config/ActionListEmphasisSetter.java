/*
 * Applies a fixed emphasized-mode flag to a view. The view passed to apply must be a
 * NotificationActionListLayout, or the cast throws ClassCastException.
 */
package com.welvelia.shades.config;

import android.view.View;

import com.welvelia.shades.stack.NotificationActionListLayout;

public final class ActionListEmphasisSetter implements ViewConfigurator.ViewAction {

    public final boolean emphasized;

    public ActionListEmphasisSetter(boolean emphasized) {
        this.emphasized = emphasized;
    }

    @Override
    public final void apply(View view) {
        ((NotificationActionListLayout) view).setEmphasizedMode(this.emphasized);
    }
}
