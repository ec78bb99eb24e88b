/*
 * On click, it opens a color picker dialog, passing the builder the color that the preferences'
 * colorView currently shows. The picked color goes through ColorSelectedListener, which sets it on
 * that view and then calls saveTrigger.
 */
package com.welvelia.shades.widgets.preference;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPreference;
import com.welvelia.micontrolcenter.R;

final public class ColorButtonClickListener implements View.OnClickListener {
    public final EdgeTriggerPreferences preferences;

    public ColorButtonClickListener(EdgeTriggerPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.b = 0;
        builder.a = R.string.color_picker_default_title;
        builder.i = 1;
        builder.g = true;
        builder.e = true;
        builder.d = preferences.colorView.getColor();
        final ColorPickerDialog colorPickerDialog = builder.create();
        // The dialog holds a ColorSelectedListener wrapping this listener, so the picked color
        // returns to the same preferences object.
        colorPickerDialog.n0 = new ColorSelectedListener(this);
        FragmentManager fragmentManager = ColorPreference.K(preferences.c).getSupportFragmentManager();
        androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
        // The dialog is added under the fixed tag "X" to the fragment manager of the activity that
        // ColorPreference.K returns for preferences.c.
        fragmentTransaction.d(0, colorPickerDialog, "X", 1);
        fragmentTransaction.g(true);
    }
}
