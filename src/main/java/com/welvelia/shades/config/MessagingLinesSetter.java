/*
 * Limits a MessagingLinearLayout to one displayed line. The constructor always sets maxLines to 1,
 * and apply casts the view.
 */
package com.welvelia.shades.config;

import android.view.View;

import com.welvelia.shades.stack.messaging.MessagingLinearLayout;

public final class MessagingLinesSetter implements ViewConfigurator.ViewAction {

    public final int maxLines;

    public MessagingLinesSetter() {
        this.maxLines = 1;
    }

    @Override
    public final void apply(View view) {
        ((MessagingLinearLayout) view).setMaxDisplayedLines(this.maxLines);
    }
}
