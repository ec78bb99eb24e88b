/*
 * Orders views by content width, which is measured width minus left and right padding, with the
 * widest first.
 */
package smart.reply;

import android.view.View;


import java.util.Comparator;

public final class MeasuredWidthComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        View view1 = (View) o1;
        View view2 = (View) o2;
        // Example: content widths of 100 and 60 give 60 - 100 = -40, so the 100-wide view sorts
        // first.
        return (view2.getMeasuredWidth() - view2.getPaddingLeft()) - view2.getPaddingRight() - ((view1.getMeasuredWidth() - view1.getPaddingLeft()) - view1.getPaddingRight());
    }
}
