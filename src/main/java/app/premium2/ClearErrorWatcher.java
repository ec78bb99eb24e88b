/*
 * Only afterTextChanged acts, so every edit, including one that empties the field, removes the
 * error on the given layout; the other two callbacks do nothing.
 */
package app.premium2;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears the layout's error once the text has changed.
 */
public final class ClearErrorWatcher implements TextWatcher {

    public final TextInputLayout inputLayout;

    public ClearErrorWatcher(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Passing null removes the error message shown under the field.
        inputLayout.setError(null);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
