package com.welvelia.shades.stack;

import android.view.View;

/**
 * Splits the stack into sections: alerting rows first, then a header and the silent rows.
 */
public final class SectionManager {
    public boolean enabled = true;
    /** The section the last row placed belongs to: -1 none, 0 alerting, 1 silent. */
    public int currentSection = -1;
    /** The header shown above the silent section, or null. */
    public View currentSectionHeader;

    public void setCurrentSection(int section) {
        currentSection = section;
    }
}
