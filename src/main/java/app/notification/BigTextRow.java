/*
 * Row view for the big-text layout. It finds the big_text view when the row is set, and registers
 * it as a transformed view in slot 2 on top of the base class's views.
 */
package app.notification;

import android.content.Context;
import android.view.View;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.ImageFloatingTextView;

public final class BigTextRow extends IndicatorView
{
    public ImageFloatingTextView bigText;

    public BigTextRow(Context context, View view, ExpandableNotificationRow row)
    {
        super(context, view, row);
    }

    @Override
    public final void setRow(ExpandableNotificationRow row)
    {
        this.bigText = view.findViewById(R.id.big_text);
        super.setRow(row);
    }

    @Override
    public final void updateTransformedViews()
    {
        super.updateTransformedViews();
        // When the layout has no big_text view, bigText is null and only the base views are
        // registered.
        if (bigText != null) {
            // 2: big text
            this.transformState.addTransformedView(2, this.bigText);
        }
    }
}
