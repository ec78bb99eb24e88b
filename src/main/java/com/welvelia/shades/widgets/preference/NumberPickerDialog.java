/*
 * Edits either a NumberPickerPreference or a GridPreference with the same dialog. onBindDialogView
 * loads the picker ranges and current values from the preference. onDialogClosed writes them back
 * only on the positive button. Any preference that isn't a NumberPickerPreference is cast to
 * GridPreference. newInstance puts the key under ARG_KEY, which the base class uses to find the
 * preference.
 */
package com.welvelia.shades.widgets.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceManager;

import com.welvelia.micontrolcenter.R;

/**
 * Dialog of a NumberPickerPreference (one picker) or a GridPreference (one picker per key).
 */
public class NumberPickerDialog extends PreferenceDialogFragmentCompat {
    public NumberPicker firstPicker;
    /**
     * Bound only for a GridPreference; stays null for a single picker.
     */
    public NumberPicker secondPicker;

    public static NumberPickerDialog newInstance(String key) {
        NumberPickerDialog dialog = new NumberPickerDialog();
        Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        firstPicker = view.findViewById(R.id.number_picker);
        if (getPreference() instanceof NumberPickerPreference) {
            NumberPickerPreference pref = (NumberPickerPreference) getPreference();
            firstPicker.setMinValue(pref.minValue);
            firstPicker.setMaxValue(pref.maxValue);
            // The value is set after the range so that NumberPicker doesn't clamp it to the old
            // bounds.
            firstPicker.setValue(pref.value);
            return;
        }
        GridPreference pref = (GridPreference) getPreference();
        secondPicker = view.findViewById(R.id.number_picker_2);
        firstPicker.setMinValue(pref.minColumns);
        firstPicker.setMaxValue(pref.maxColumns);
        firstPicker.setValue(pref.columns);
        secondPicker.setMinValue(pref.minRows);
        secondPicker.setMaxValue(pref.maxRows);
        secondPicker.setValue(pref.rows);
        // Without a rows key the second picker is hidden, and onDialogClosed doesn't save its
        // value.
        secondPicker.setVisibility(pref.rowsKey != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (!positiveResult) {
            return;
        }
        if (getPreference() instanceof NumberPickerPreference) {
            NumberPickerPreference pref = (NumberPickerPreference) getPreference();
            // The change listener can veto the new value; setCurrentValue runs only when it
            // agrees.
            if (pref.callChangeListener(firstPicker.getValue())) {
                pref.setCurrentValue(firstPicker.getValue());
            }
            return;
        }
        GridPreference pref = (GridPreference) getPreference();
        // Grid values go straight to the default SharedPreferences under their own keys, with no
        // change listener asked. The summary is refreshed after the apply.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
        if (pref.columnsKey != null) {
            pref.columns = firstPicker.getValue();
            editor.putInt(pref.columnsKey, pref.columns);
        }
        if (pref.rowsKey != null) {
            pref.rows = secondPicker.getValue();
            editor.putInt(pref.rowsKey, pref.rows);
        }
        editor.apply();
        pref.updateSummary();
    }
}
