/*
 * Shows network speed and info text from a NetworkSpeedFormatter. The view creates the formatter
 * and registers itself as its callback on attach, and releases it on detach. While detached,
 * speedFormatter is null, so refresh and setListening do nothing. Each onInfoChanged replaces the
 * text and tints the leading arrow with either a highlight color or the normal text color.
 */
package com.welvelia.shades.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import app.shade.util.DimenUtils;
import app.shade.util.NetworkSpeedFormatter;

import com.welvelia.shades.R;
import com.welvelia.shades.panel.qs.QSTileHost;

public final class SubtitleTextView extends TextView implements NetworkSpeedFormatter.SpeedListener {
    public NetworkSpeedFormatter speedFormatter;

    public SubtitleTextView(Context context) {
        super(context);
        this.setTextColor(QSTileHost.getTextColor(false));
    }

    @Override
    public void refresh() {
        if (speedFormatter != null) {
            speedFormatter.updateState();
            speedFormatter.dispatchState(speedFormatter.currentState);
        }
    }

    /**
     * setCompoundDrawableTintList exists only from API 23.
     */
    @SuppressLint("NewApi")
    @Override
    public void onInfoChanged(String speedFormatted, String infoText, boolean showSpeedIcon) {
        // showSpeedIcon chooses only the tint; the arrow itself is always shown.
        ColorStateList colors = ColorStateList.valueOf(showSpeedIcon ? getResources().getColor(R.color.networkSpeedFormatterHighlightColor) : QSTileHost.getTextColor(false));
        if (speedFormatted == null) {
            this.setText(infoText);
        } else {
            // Speed and info are separated by four spaces. With no speed, only the info text is
            // shown.
            this.setText(speedFormatted + "    " + infoText);
        }
        this.setCompoundDrawableTintList(colors);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(10);
        Context ctx = getContext();
        // The arrow is scaled to 16dp and placed at the start side, 8dp from the text.
        int size = DimenUtils.dpToPx(ctx, 16);
        final Drawable drawable = ctx.getDrawable(R.drawable.arrow_up_24dp);
        drawable.setBounds(0, 0, size, size);
        setCompoundDrawablesRelative(drawable, null, null, null);
        setCompoundDrawablePadding(DimenUtils.dpToPx(ctx, 8));
        // A fresh formatter is made on each attach, since detach discards the old one.
        speedFormatter = new NetworkSpeedFormatter(ctx);
        speedFormatter.setCallback(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the callback stops the dropped formatter from calling into this detached view.
        speedFormatter.setCallback(null);
        speedFormatter = null;
    }

    public void setListening(boolean listening) {
        if (speedFormatter != null) {
            speedFormatter.listening = listening;
            // An update held back while not listening is sent once listening resumes, and the
            // pending flag is then cleared.
            if (speedFormatter.listening && speedFormatter.pendingUpdate) {
                speedFormatter.dispatchState(speedFormatter.currentState);
                speedFormatter.pendingUpdate = false;
            }
        }
    }
}
