package com.welvelia.shades.media;

import android.content.Intent;
import android.os.Build;
import android.view.View;

/**
 * On API 30 and above this opens the system media output panel for the session. Below that the
 * button does nothing: the own chooser window (MediaOutputChooser) is not part of the build.
 */
public final class OutputChooserClickListener implements View.OnClickListener {
    public final MediaViewHolder mediaHolder;
    public final MediaData itemData;

    public OutputChooserClickListener(
            MediaViewHolder mediaViewHolder, MediaData mediaData) {
        this.mediaHolder = mediaViewHolder;
        this.itemData = mediaData;
    }

    @Override
    public final void onClick(View view) {
        MediaViewHolder mediaHolder = this.mediaHolder;
        MediaData itemData = this.itemData;
        if (Build.VERSION.SDK_INT >= 30) {
            mediaHolder.mediaHost.startIntent(
                    new Intent()
                            .setAction("com.android.settings.panel.action.MEDIA_OUTPUT")
                            .putExtra(
                                    "com.android.settings.panel.extra.PACKAGE_NAME",
                                    itemData.packageName)
                            .putExtra(
                                    "key_media_session_token",
                                    mediaHolder.controller.getSessionToken()));
        }
    }
}
