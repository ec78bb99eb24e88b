/*
 * Opens the colours screen from the main activity with cardNumber 1. The clicked view is disabled
 * first so repeated taps cannot launch it twice, and it stays disabled after this handler returns.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvelia.shades.activities.ColorsActivity;

public final class OpenColorsClickListener implements View.OnClickListener {
    public final BaseMainActivity overrideHost;

    public OpenColorsClickListener(final BaseMainActivity overrideHost) {
        this.overrideHost = overrideHost;
    }

    @Override
    public final void onClick(final View view) {
        final Context context = overrideHost;
        view.setEnabled(false);
        context.startActivity(new Intent(context, ColorsActivity.class).putExtra("cardNumber", 1));
    }
}
