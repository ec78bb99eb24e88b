package com.welvelia.shades.widgets.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.ListPreference;

import app.ui.ProUtils;
import app.ui.StringHolder;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.util.blur.ProjectionPermissionActivity;

import n7.g_2;

import elmelia.WindowFlagBlur;

public class BackgroundTypePreference extends ListPreference {
    public final boolean blurSupported;

    public BackgroundTypePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        blurSupported = m.equals(StringHolder.cachedValue) || ProUtils.isPro();
        H = R.layout.background_type_layout;
    }

    /**
     * Any non-null value yields true, including live_blur while its dialog is still open, so
     * acceptance never waits on the permission flow.
     */
    @Override
    public final boolean b(Object newValue) {
        if (newValue == null) {
            return super.b(newValue);
        }
        String val = (String) newValue;
        if (!TextUtils.equals(X, val)) {
            // Reselecting the current value skips the dialog. With detectMode 0 an explanation is
            // shown first, and the permission activity starts only once the dialog is dismissed,
            // however that happens.
            if (val.equals("live_blur")) {
                if (WindowFlagBlur.detectMode() == 0) {
                    androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(b);
                    builder.f(R.string.blur_dialog_info);
                    builder.a.f = builder.a.a.getText(R.string.blur_dialog_message);
                    builder.b(android.R.string.yes, new ConfirmClickListener());
                    builder.a.n = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            com.telriro.premiumhelper.b_2.a_2.a().u.h = true;
                            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that
                            // is not an Activity.
                            b.startActivity(
                                    new Intent(b, ProjectionPermissionActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    };
                    builder.g();
                }
            }
        }
        return true;
    }

    @Override
    public final void n(g_2 holder) {
        super.n(holder);
        int drawable;

        // A switch on a null String throws NullPointerException, so X must be set before binding.
        // Unknown values show the color icon.
        switch (X) {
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
        ImageView icon = holder.itemView.findViewById(android.R.id.icon2);
        icon.setImageResource(drawable);
    }
}
