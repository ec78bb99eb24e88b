/*
 * Looks up and holds the views of one media player layout once, at construction, so later code
 * reads final fields instead of searching the tree. The root passed in is itself the layout and is
 * kept as transitionLayout. Construction also prepares the root's background: it gets the panel
 * corner radius, and the output switcher plus all five action buttons are registered with it as
 * light sources.
 */
package com.welvelia.shades.media;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.util.animation.TransitionLayout;

import app.animation.state.PanelSettings;

/**
 * Holder for a media player view.
 */
public final class MediaControlViewHolder {
    public final TransitionLayout transitionLayout;
    public final ImageButton actionButton0;
    public final ImageButton actionButton1;
    public final ImageButton actionButton2;
    public final ImageButton actionButton3;
    public final ImageButton actionButton4;
    public final ViewGroup seamlessContainer;
    public final ImageView seamlessImage;
    public final TextView seamlessText;
    public final ImageView icon;
    public final TextView appName;
    public final ImageView albumArt;
    public final TextView headerTitle;
    public final TextView headerArtist;
    public final SeekBar progressBar;
    public final TextView elapsedTime;
    public final TextView totalTime;

    public MediaControlViewHolder(View view) {
        // The root view must be a TransitionLayout, or this cast throws ClassCastException before
        // any lookup runs.
        transitionLayout = (TransitionLayout) view;
        // Each lookup yields null when the id is absent from this layout, so a layout missing an
        // id leaves that field null.
        icon = view.findViewById(R.id.icon);
        appName = view.findViewById(com.welvelia.micontrolcenter.R.id.app_name);
        albumArt = view.findViewById(com.welvelia.micontrolcenter.R.id.album_art);
        headerTitle = view.findViewById(com.welvelia.micontrolcenter.R.id.header_title);
        headerArtist = view.findViewById(com.welvelia.micontrolcenter.R.id.header_artist);

        // Output switcher and seek bar
        seamlessContainer = view.findViewById(com.welvelia.micontrolcenter.R.id.media_seamless);
        seamlessImage = view.findViewById(com.welvelia.micontrolcenter.R.id.media_seamless_image);
        seamlessText = view.findViewById(com.welvelia.micontrolcenter.R.id.media_seamless_text);
        progressBar = view.findViewById(com.welvelia.micontrolcenter.R.id.media_progress_bar);
        elapsedTime = view.findViewById(com.welvelia.micontrolcenter.R.id.media_elapsed_time);
        totalTime = view.findViewById(com.welvelia.micontrolcenter.R.id.media_total_time);

        // Action Buttons
        actionButton0 = view.findViewById(com.welvelia.micontrolcenter.R.id.action0);
        actionButton1 = view.findViewById(com.welvelia.micontrolcenter.R.id.action1);
        actionButton2 = view.findViewById(com.welvelia.micontrolcenter.R.id.action2);
        actionButton3 = view.findViewById(com.welvelia.micontrolcenter.R.id.action3);
        actionButton4 = view.findViewById(com.welvelia.micontrolcenter.R.id.action4);

        final Drawable background = transitionLayout.getBackground();
        // A layout without a background skips the corner radius and light source setup entirely.
        if (background != null) {
            // Any non-null background must be an IlluminationDrawable; another drawable type makes
            // this cast throw.
            final IlluminationDrawable illuminationDrawable = (IlluminationDrawable) background;
            illuminationDrawable.setCornerRadius(PanelSettings.cornerRadius);
            // Only the seamless container and the five action buttons are registered; the seek
            // bar, album art and text views are not.
            illuminationDrawable.registerLightSource(seamlessContainer);
            illuminationDrawable.registerLightSource(actionButton0);
            illuminationDrawable.registerLightSource(actionButton1);
            illuminationDrawable.registerLightSource(actionButton2);
            illuminationDrawable.registerLightSource(actionButton3);
            illuminationDrawable.registerLightSource(actionButton4);
        }
    }
}
