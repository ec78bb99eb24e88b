/*
 * Gives media templates a row type of their own; view lookups and the title and text transforms
 * come unchanged from IndicatorView.
 */
package app.notification;

import android.content.Context;
import android.view.View;

import com.welvelia.shades.stack.ExpandableNotificationRow;

/** Wraps a media notification's template view. */
public class MediaRow extends IndicatorView {
    public MediaRow(Context context, View view, ExpandableNotificationRow row) {
        super(context, view, row);
    }
}
