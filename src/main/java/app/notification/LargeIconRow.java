/*
 * After the base setRow, reads the notification extra "android.largeIcon.big" and stores it as a
 * NotificationIcon in largeIconView's image_icon_tag. An Icon is converted with fromIcon, a Bitmap
 * with createWithBitmap, and a NotificationIcon is stored as it is. Null or any other type leaves
 * the tag unchanged.
 */
package app.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.view.View;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.ExpandableNotificationRow;

import app.animation.state.NotificationIcon;

public final class LargeIconRow extends IndicatorView
{
    @Override
    public final void setRow(ExpandableNotificationRow row)
    {
        super.setRow(row);
        // The tag is written after super.setRow, so it replaces any tag the base class set on
        // largeIconView.
        Object icon = row.getStatusBarNotification().notification.extras.getParcelable("android.largeIcon.big");

        if (icon == null) {
            return;
        }

        if (icon instanceof Icon) {
            this.largeIconView.setTag(R.id.image_icon_tag, NotificationIcon.fromIcon((Icon)icon));
            return;
        }

        if (icon instanceof NotificationIcon) {
            this.largeIconView.setTag(R.id.image_icon_tag, icon);
            return;
        }

        if (icon instanceof Bitmap) {
            this.largeIconView.setTag(R.id.image_icon_tag, NotificationIcon.createWithBitmap((Bitmap)icon));
        }
    }

    public LargeIconRow(Context context, View view, ExpandableNotificationRow row)
    {
        super(context, view, row);
    }
}
