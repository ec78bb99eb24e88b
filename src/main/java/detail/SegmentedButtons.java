/*
 * Horizontal row of text buttons, each tagged with a value. A tap stores that tag as selectedValue
 * and restyles every button by comparing its tag with it, so buttons with equal values are all
 * marked selected together.
 */
package detail;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

/** A row of buttons of which one at most is selected; each carries a value. */
public class SegmentedButtons extends LinearLayout {
    public Object selectedValue;

    public SegmentedButtons(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void addButton(int labelResId, Object value) {
        TextView button = new TextView(getContext());
        button.setText(labelResId);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xffffffff);
        button.setPadding(0, 24, 0, 24);
        button.setTag(value);
        button.setOnClickListener(v -> setSelectedValue(v.getTag()));
        // Zero width with weight 1 splits the row evenly among the buttons.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Restyles at once so a new button reflects any selection set earlier.
        updateSelection();
    }

    public Object getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(Object value) {
        selectedValue = value;
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView button = (TextView) getChildAt(i);
            // Objects.equals compares null tags or a null selection without throwing; a null
            // selection matches only buttons tagged null.
            boolean selected = Objects.equals(button.getTag(), selectedValue);
            button.setSelected(selected);
            // Unselected buttons are drawn at half opacity.
            button.setAlpha(selected ? 1f : 0.5f);
        }
    }
}
