package premium.preferences;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.Preference;

import com.welvelia.shades.widgets.CachingIconView;
import com.telriro.premiumhelper.PremiumHelper;

import app.animation.state.NotificationContentInflater;
import app.animation.state.NotificationIcon;

public final class PremiumIconClickListener implements Preference.OnPreferenceClickListener, NotificationContentInflater.ViewCallback {
    public final Object target;

    public PremiumIconClickListener(Object obj) {
        this.target = obj;
    }

    /**
     * target is a NotificationIcon here. A CachingIconView takes the icon as is, and other views
     * must be ImageViews, where a null icon clears the drawable.
     */
    public void accept(View imageViewObj) {
        NotificationIcon notificationIcon = (NotificationIcon)target;
        if (imageViewObj instanceof CachingIconView) {
            ((CachingIconView)imageViewObj).setImageIcon(notificationIcon);
        } else {
            ImageView imageView = (ImageView)imageViewObj;
            imageView.setImageDrawable(notificationIcon == null ? null : notificationIcon.loadDrawable(imageView.getContext()));
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Activity activity;
        // In this role target must be a Context, so one instance serves either accept or clicks.
        Context context = (Context)target;

        PremiumHelper.O.getClass();
        PremiumHelper spvar = PremiumHelper.Companion.a();
        spvar.L.getClass();
        if (context instanceof Activity) {
            activity = (Activity)context;
        } else {
            activity = null;
        }
        // Only an Activity context reaches j. The click is reported handled either way.
        if (activity != null) {
            PremiumHelper spvar2 = PremiumHelper.Companion.a();
            spvar2.j(activity);
        }
        return true;
    }
}
