package app.ui;

import android.view.inputmethod.InputMethodManager;

/**
 * Opens the keyboard for the backup name field; SoftInputDismissListener toggles it closed again.
 */
public final class ShowKeyboardTask implements Runnable {
    public final InputMethodManager inputMethodManager;

    public ShowKeyboardTask(InputMethodManager inputMethodManager) {
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public void run() {
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
