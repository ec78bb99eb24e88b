/*
 * Writes an edited tile field back to SharedPreferences when an EditText loses focus. The view's
 * tag is the preference key, and the stored value is a "first/second" string parsed by
 * PreferenceMigrator.parsePair. Only the half that matches the edited field is replaced, so the
 * other field's saved value is kept.
 */
package com.welvelia.shades.activities;

import android.content.SharedPreferences;
import android.text.InputType;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import app.ui.PreferenceMigrator;

public final class TileFocusListener implements View.OnFocusChangeListener {

    public final SharedPreferences prefs;

    public TileFocusListener(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String key = (String) v.getTag();
            String newText = ((EditText) v).getText().toString();
            // Number-input fields hold the window; any other input type holds the query text.
            boolean isWindow = ((EditText) v).getInputType() == InputType.TYPE_CLASS_NUMBER;
            if (newText != null) {
                Pair<String, Integer> pair = PreferenceMigrator.parsePair(prefs.getString(key, null));
                // With nothing stored yet, the untouched half is written as "" or -1.
                if (pair == null) pair = new Pair<>("", -1);
                if (isWindow) {
                    int window = -1;
                    try {
                        // The field is shown one-based and stored zero-based, so "3" saves 2;
                        // empty or non-numeric input saves -1.
                        window = Integer.parseInt(newText) - 1;
                    } catch (NumberFormatException ignored) {
                    }
                    prefs.edit().putString(key, pair.first + "/" + window).apply();
                } else {
                    prefs.edit().putString(key, newText + "/" + pair.second).apply();
                }
            }
        }
    }
}
