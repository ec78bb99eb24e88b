/*
 * Disables the clicked view before starting InfoActivity from the main activity, so later taps on
 * it do nothing until something enables it again.
 */
package app.ui.rate;

import android.content.Intent;
import android.view.View;

import com.welvelia.shades.activities.InfoActivity;
import com.welvelia.shades.activities.MainActivity;

/**
 * The main screen's info button: the target is a MainActivity and the click opens InfoActivity.
 */
public final class StateOrInfoClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public StateOrInfoClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
                MainActivity mainActivity = (MainActivity) this.target;
                int defaultValue = MainActivity.DEFAULT_VALUE;
                mainActivity.getClass();
                // Disabling first stops a quick double tap from starting InfoActivity twice;
                // nothing in this listener enables the view again.
                view.setEnabled(false);
                mainActivity.startActivity(new Intent(mainActivity, InfoActivity.class));
    }
}
