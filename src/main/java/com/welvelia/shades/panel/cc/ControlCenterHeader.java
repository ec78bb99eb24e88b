/*
 * Connects the control-centre header's status-icons holder to the view lifecycle and shows or
 * hides the clock, power button and profile picture by id. The icons are set up once after
 * inflation, listen while attached and stop on detach. Each method looks up its child view on
 * every call instead of keeping a reference.
 */
package com.welvelia.shades.panel.cc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.NotificationsHeader;
import com.welvelia.shades.panel.qs.QSStatusIconsHolder;

/** Title, clock, profile picture, power button and status icons of the control centre. */
public class ControlCenterHeader extends LinearLayout {
    public ControlCenterHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Setup runs before the network type names are loaded from resources, and only once, after
        // the children exist.
        getIconsHolder().setupViews(false);
        getIconsHolder().updateNetworkTypeNames(getResources());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getIconsHolder().setListening(true);
        getIconsHolder().setWifiListening(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only general listening is turned off here; nothing in this view turns off the Wi-Fi
        // listening that was enabled on attach.
        getIconsHolder().setListening(false);
    }

    public QSStatusIconsHolder getIconsHolder() {
        return findViewById(R.id.qs_status_icons);
    }

    public void setShowTime(boolean showTime) {
        // GONE rather than INVISIBLE, so the hidden clock gives up its space in the row.
        findViewById(R.id.time_view).setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

    public void setPowerButtonVisible(boolean visible) {
        findViewById(R.id.power_button).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** An empty value or "default" keeps the built-in picture; otherwise a content or file uri. */
    public void setProfilePic(String uri) {
        NotificationsHeader.showProfilePic(findViewById(R.id.profile_pic), uri);
    }
}
