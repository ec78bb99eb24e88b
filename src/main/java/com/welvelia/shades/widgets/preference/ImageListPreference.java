/*
 * List preference whose widget shows the drawable for its current value. The value is mapped to a
 * resource by IconShapes.getShapeRes and loaded through AppCompatResources, which can resolve
 * vector drawables.
 */
package com.welvelia.shades.widgets.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import app.ui.IconShapes;
import common.ErrorReporter;

import com.welvelia.micontrolcenter.R;


public class ImageListPreference extends ListPreference {

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.image_list_pref_layout);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Any failure while resolving the drawable goes to ErrorReporter and is swallowed, so binding
        // continues; a null drawable leaves the icon unchanged.
        try {
            ImageView icon = holder.itemView.findViewById(android.R.id.icon1);
            // A widget layout without icon1 skips the icon with no error.
            if (icon != null) {
                String value = getValue();
                // getValue() may still be null here. getShapeRes decides the resource from
                // whatever string it receives, and any exception falls to the catch below.
                Drawable e = AppCompatResources.getDrawable(getContext(), IconShapes.getShapeRes(value));
                if (e != null) {
                    icon.setImageDrawable(e);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
