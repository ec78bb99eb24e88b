/*
 * Adapts a Runnable to a View click listener: each click runs it, and a null runnable makes clicks
 * do nothing.
 */
package com.welvelia.shades.widgets;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {
    public final Runnable runnable;

    public RunnableClickListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
