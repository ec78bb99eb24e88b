/*
 * On click, swaps the dialog's UI state for a copy with only the first star selected, the feedback
 * button shown, and the rate button hidden and disabled.
 */
package app.ui.rate;

import android.view.View;

import flow.MutableStateFlow;

public final class ResetStateClickListener implements View.OnClickListener {
    public final RateDialogFragment dialog;

    public ResetStateClickListener(RateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        MutableStateFlow mutableStateFlow = this.dialog.getViewModel().state;
        Object value;
        // Retry until the new state wins the compare-and-set.
        while (!mutableStateFlow.compareAndSet(value = mutableStateFlow.getValue(),
                UiState.copy((UiState) value, false, false, false, false, true, false, false))) {}
    }
}
