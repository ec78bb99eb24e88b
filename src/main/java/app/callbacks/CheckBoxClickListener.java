/*
 * Click listener that routes a view click to one of two static handlers, passing the stored owner,
 * the second object and the clicked view.
 */
package app.callbacks;

import android.view.View;
import android.widget.CheckBox;

import yads.g72;
import yads.n0_2;
import yads.u90;

public final class CheckBoxClickListener implements View.OnClickListener {
    public final int opcode;
    public final Object owner;
    public final Object checkBox;

    public CheckBoxClickListener(int opcode, Object owner, Object checkBox) {
        this.opcode = opcode;
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        // Opcode 0 treats the second object as a CheckBox for g72.a. Every other value treats it
        // as a u90 for n0_2.a, whatever the field name suggests.
        switch (opcode) {
            case 0:
                g72.a((g72) owner, (CheckBox) checkBox, v);
                break;
            default:
                n0_2.a((n0_2) owner, (u90) checkBox, v);
                break;
        }
    }
}
