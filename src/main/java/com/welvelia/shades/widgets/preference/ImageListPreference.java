package com.welvelia.shades.widgets.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.ListPreference;

import app.ui.IconShapes;

import com.welvelia.micontrolcenter.R;

import n7.g_2;

/**
 * List preference whose row also shows the drawable for the chosen icon shape.
 */
public class ImageListPreference extends ListPreference {

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        H = R.layout.image_list_pref_layout;
    }

    @Override
    public final void n(g_2 holder) {
        super.n(holder);
        // Any failure while resolving the drawable goes to gt.a_2.a.c and is swallowed, so binding
        // continues; a null drawable leaves the icon unchanged.
        try {
            ImageView icon = holder.itemView.findViewById(android.R.id.icon1);
            if (icon != null) {
                String value = X;
                Drawable e = j.a_2.e(b, IconShapes.getShapeRes(value));
                if (e != null) {
                    icon.setImageDrawable(e);
                }
            }
        } catch (Exception e) {
            gt.a_2.a.c(e);
        }
    }
}
