package app.ui;

import android.view.View;

/**
 * Click listener that runs a runnable and dismisses the given dialog on click.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final com.applovin.impl.adview.s_2 action;
    public final androidx.appcompat.app.d_2 dialog;

    public DismissClickListener(com.applovin.impl.adview.s_2 action, androidx.appcompat.app.d_2 dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.action.run();
        this.dialog.dismiss();
    }
}
