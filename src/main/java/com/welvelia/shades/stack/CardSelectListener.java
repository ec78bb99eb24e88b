package com.welvelia.shades.stack;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.main.BaseMainActivity;
import com.welvelia.shades.activities.SettingsActivity;

/** The main screen's data usage card: opens SettingsActivity on card 2. */
public final class CardSelectListener implements View.OnClickListener {
    public final BaseMainActivity overrideHost;

    public CardSelectListener(final BaseMainActivity overrideHost) {
        this.overrideHost = overrideHost;
    }

    @Override
    public final void onClick(final View view) {
        final Context context = overrideHost;
        // Disabled before launching to stop a second start; onResume turns it back on.
        view.setEnabled(false);
        context.startActivity(new Intent(context, SettingsActivity.class).putExtra("cardNumber", 2));
    }
}
