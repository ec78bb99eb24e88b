/*
 * Puts the captured NotificationIcon onto a view supplied by the notification inflater.
 */
package premium.preferences;

import android.view.View;
import android.widget.ImageView;

import com.welvelia.shades.widgets.CachingIconView;

import app.animation.state.NotificationContentInflater;
import app.animation.state.NotificationIcon;

public final class PremiumIconClickListener implements NotificationContentInflater.ViewCallback {
    public final Object target;

    public PremiumIconClickListener(Object obj) {
        this.target = obj;
    }

    public void accept(View imageViewObj) {
        NotificationIcon notificationIcon = (NotificationIcon)target;
        // A CachingIconView takes the icon directly. Any other view must be an ImageView, which
        // gets the icon loaded as a drawable with the view's own context, or a null drawable that
        // clears the image when the icon is null.
        if (imageViewObj instanceof CachingIconView) {
            ((CachingIconView)imageViewObj).setImageIcon(notificationIcon);
        } else {
            ImageView imageView = (ImageView)imageViewObj;
            imageView.setImageDrawable(notificationIcon == null ? null : notificationIcon.loadDrawable(imageView.getContext()));
        }
    }
}
