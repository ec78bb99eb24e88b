package com.welvelia.shades.config;

import android.view.View;

import app.animation.state.NotificationContentInflater;

/** Settings a notification template applies to one of its views when it is inflated. */
public final class ViewConfigurator {
    /** A setting for one view; the inflater runs it as a view callback. */
    public interface ViewAction extends NotificationContentInflater.ViewCallback {
        void apply(View view);

        @Override
        default void accept(View view) {
            apply(view);
        }
    }
}
