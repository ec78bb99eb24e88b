package app.notification;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.ExpandableNotificationRow;

/**
 * Wraps a notification template view (header, title, text, large icon, actions): the title and
 * text move between the row's collapsed and expanded views as well as the header.
 */
public class IndicatorView extends ExpandableRowHolder {
    public TextView title;
    public TextView text;
    public ImageView largeIconView;
    public View actionsContainer;

    public IndicatorView(Context context, View view, ExpandableNotificationRow row) {
        super(view, row);
    }

    @Override
    public void setRow(ExpandableNotificationRow row) {
        title = view.findViewById(android.R.id.title);
        text = view.findViewById(R.id.text);
        largeIconView = view.findViewById(R.id.right_icon);
        actionsContainer = view.findViewById(R.id.actions_container);
        super.setRow(row);
    }

    @Override
    public void updateTransformedViews() {
        super.updateTransformedViews();
        // 1: title, 2: text
        if (title != null) transformState.addTransformedView(1, title);
        if (text != null) transformState.addTransformedView(2, text);
    }
}
