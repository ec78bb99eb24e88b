/*
 * On click, sets the dialog's UI state to stars one to four selected with the fifth cleared, the
 * feedback button shown, and the rate button hidden and disabled.
 */
package app.ui.rate;

import android.view.View;

import flow.MutableStateFlow;

public final class StateUpdateClickListener implements View.OnClickListener {
    public final RateDialogFragment dialog;

    public StateUpdateClickListener(RateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MutableStateFlow mutableStateFlow = this.dialog.getViewModel().state;
        Object value;
        // Retry until the new state wins the compare-and-set.
        while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                UiState.copy((UiState) value, true, true, true, false, true, false, false))) {}
    }
}
