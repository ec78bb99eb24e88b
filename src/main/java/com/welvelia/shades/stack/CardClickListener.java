package com.welvelia.shades.stack;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.main.BaseMainActivity;
import com.welvelia.shades.activities.LayoutActivity;

/** The main screen's layout card: opens LayoutActivity (no cardNumber, so the layout settings). */
public final class CardClickListener implements View.OnClickListener {
    public final BaseMainActivity overrideHost;

    public CardClickListener(final BaseMainActivity overrideHost) {
        this.overrideHost = overrideHost;
    }

    @Override
    public final void onClick(final View view) {
        final Context context = overrideHost;
        // Disabled before launching to stop a second start; onResume turns it back on.
        view.setEnabled(false);
        context.startActivity(new Intent(context, LayoutActivity.class));
    }
}
