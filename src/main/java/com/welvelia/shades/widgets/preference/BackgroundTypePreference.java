/*
 * List preference for the background type that shows an icon for the current value and reacts when
 * "live_blur" is chosen. When the new value differs from the current one, is "live_blur", and
 * WindowFlagBlur.detectMode() returns 0, it shows an info dialog. Dismissing that dialog starts
 * ProjectionPermissionActivity. The registered change listener is consulted only for a null value.
 * Any other value is accepted with true.
 */
package com.welvelia.shades.widgets.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import app.dialog.AlertDialogBuilder;

import app.ui.ProUtils;
import app.ui.StringHolder;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.util.blur.ProjectionPermissionActivity;


import elmelia.WindowFlagBlur;

public class BackgroundTypePreference extends ListPreference {
    public final boolean blurSupported;

    public BackgroundTypePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        blurSupported = getKey().equals(StringHolder.cachedValue) || ProUtils.isPro();
        setWidgetLayoutResource(R.layout.background_type_layout);
    }

    @Override
    public final boolean callChangeListener(Object newValue) {
        // A null value is the only case that reaches the superclass listener check.
        if (newValue == null) {
            return super.callChangeListener(newValue);
        }
        String val = (String) newValue;
        if (!TextUtils.equals(getValue(), val)) {
            // Choosing "live_blur" again while it is already the value shows nothing. Choosing it
            // while detectMode() returns a mode other than 0 also shows nothing.
            if (val.equals("live_blur")) {
                if (WindowFlagBlur.detectMode() == 0) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
                    builder.setTitle(R.string.blur_dialog_info);
                    builder.setMessage(R.string.blur_dialog_message);
                    builder.setPositiveButton(android.R.string.yes, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            com.telriro.premiumhelper.b_2.a_2.a().u.h = true;
                            // FLAG_ACTIVITY_NEW_TASK lets the activity start from the preference's
                            // context even when that context is not an Activity.
                            getContext().startActivity(
                                    new Intent(getContext(), ProjectionPermissionActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
                    builder.show();
                }
            }
        }
        // Returning true lets ListPreference store the new value at once. The dialog neither
        // blocks nor undoes the change.
        return true;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        int drawable;

        // A switch on a null String throws NullPointerException, so the value must be set before binding.
        // Unknown values show the color icon.
        switch (getValue()) {
            case "live_blur":
                drawable = R.drawable.ic_type_blur;
                break;
            case "image_blur":
                drawable = R.drawable.ic_type_image;
                break;
            case "color":
            default:
                drawable = R.drawable.ic_type_color;
                break;
        }
        // The widget layout must contain an ImageView with the id icon2, or setImageResource fails
        // on null.
        ImageView icon = holder.itemView.findViewById(android.R.id.icon2);
        icon.setImageResource(drawable);
    }
}
