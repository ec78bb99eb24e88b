/*
 * When allowed is true, it opens a color picker seeded with the fragment's colorPanel color, and a
 * picked color is written back to colorPanel only. When allowed is false, it hands fragment.Q()
 * and "settings" to ActivityRestarter.restart and opens no dialog.
 */
package com.welvelia.shades.widgets.preference;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.welvelia.micontrolcenter.R;

import app.shade.util.ActivityRestarter;

final public class ColorPickerClickListener implements View.OnClickListener {
    public final ColorSettingsFragment fragment;
    public final boolean allowed;

    public ColorPickerClickListener(ColorSettingsFragment fragment, boolean allowed) {
        this.fragment = fragment;
        this.allowed = allowed;
    }

    @Override
    public void onClick(View v) {
        // allowed is fixed at construction, so every click on one instance takes the same branch.
        if (!allowed) {
            ActivityRestarter.restart(fragment.Q(), "settings");
            return;
        }
        ColorPickerDialog.Builder builder = ColorPickerDialog.newBuilder();
        builder.b = 0;
        builder.a = R.string.color_picker_default_title;
        builder.i = 1;
        builder.g = true;
        builder.d = fragment.colorPanel.getColor();
        final ColorPickerDialog colorPickerDialog = builder.create();
        // Unlike ColorSelectedListener, this callback only updates the panel and calls no save
        // method.
        colorPickerDialog.n0 = new V3.f_2() {
            @Override
            public void a(int color) {
                fragment.colorPanel.setColor(color);
            }
        };
        FragmentManager fragmentManager = fragment.n();
        androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
        // The dialog is added under the fragment's z value as its tag.
        fragmentTransaction.d(0, colorPickerDialog, fragment.z, 1);
        fragmentTransaction.g(true);
    }
}
