package app.ui.rate;

import android.content.Intent;
import android.view.View;

import flow.MutableStateFlow;

import com.welvelia.shades.activities.InfoActivity;
import com.welvelia.shades.activities.MainActivity;

/**
 * kind 0 expects a RateDialogFragment and selects stars 1 and 2. Any other kind expects a
 * MainActivity and opens InfoActivity.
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
        switch (this.kind) {
            case 0:
                MutableStateFlow mutableStateFlow = ((RateDialogFragment) this.target).getViewModel().state;
                Object value;
                // Retry until the new state wins the compare-and-set.
                while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                        UiState.copy((UiState) value, true, false, false, false, true, false, false))) {}
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                int defaultValue = MainActivity.DEFAULT_VALUE;
                mainActivity.getClass();
                // Disabling the view first stops a second tap from starting another InfoActivity.
                // Nothing here re-enables it.
                view.setEnabled(false);
                mainActivity.startActivity(new Intent(mainActivity, InfoActivity.class));
                return;
        }
    }
}
