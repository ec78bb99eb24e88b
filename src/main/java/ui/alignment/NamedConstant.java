/*
 * NamedValue subclass that only passes its name and integer on to the parent.
 */
package ui.alignment;

import values.NamedValue;

public final class NamedConstant extends NamedValue {

    public NamedConstant(String str, int i) {
        super(str, i);
    }
}
