package app.notification;

import android.content.Context;
import android.view.View;

import com.welvelia.shades.stack.ExpandableNotificationRow;

/** Wraps a messaging notification's template view; its messages move as one part (their id). */
public class MessagingRow extends IndicatorView {
    public MessagingRow(Context context, View view, ExpandableNotificationRow row) {
        super(context, view, row);
    }
}
