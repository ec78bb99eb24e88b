package com.welvelia.shades.panel;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.QSPanel;

/** Clock, date, profile picture and power button above quick settings. */
public class NotificationsHeader extends LinearLayout {
    public QSPanel qsPanel;
    public boolean expanded;

    public NotificationsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setQSPanel(QSPanel qsPanel) {
        this.qsPanel = qsPanel;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The date line shows only once quick settings are open. */
    public void setExpansion(float expansion) {
        findViewById(R.id.date_view).setAlpha(expansion);
    }

    /** "default" (or an empty value) keeps the built-in picture; otherwise a content or file uri. */
    public void setProfilePic(String uri) {
        showProfilePic(findViewById(R.id.profile_pic), uri);
    }

    public static void showProfilePic(ImageView pic, String uri) {
        if (uri.isEmpty() || uri.equals("default")) {
            pic.setImageResource(R.drawable.ic_person);
            return;
        }
        try (InputStream in = pic.getContext().getContentResolver().openInputStream(Uri.parse(uri))) {
            pic.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            pic.setImageResource(R.drawable.ic_person);
        }
    }

    public void setPowerButtonVisible(boolean visible) {
        findViewById(R.id.power_button).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
