/*
 * Renders a media entry's artwork into a square bitmap of the holder's album size, center-cropped
 * and rounded, off the main thread; only the final setImageDrawable is posted to the holder's
 * main-looper handler.
 */
package com.welvelia.shades.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public final class ArtworkDrawTask implements Runnable {
    public final MediaViewHolder mediaHolder;
    public final MediaData itemData;
    public final ImageView imageView;

    public ArtworkDrawTask(
            MediaViewHolder media, MediaData itemData, ImageView artworkImageView) {
        this.mediaHolder = media;
        this.itemData = itemData;
        this.imageView = artworkImageView;
    }

    @Override
    public final void run() {
        // Stays null when there is no artwork or it fails to load, so the posted update clears the
        // image.
        RoundedBitmapDrawable artDrawable = null;
        Drawable drawable =
                this.itemData.artwork != null
                        ? this.itemData.artwork.loadDrawable(mediaHolder.context)
                        : null;
        if (drawable != null) {
            // Height over width: above 1 the width is fitted to albumSize and the height
            // overflows, otherwise the height is fitted.
            float aspectRatio =
                    (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            Rect bounds =
                    aspectRatio > 1.0f
                            ? new Rect(
                            0,
                            0,
                            mediaHolder.albumSize,
                            (int) (mediaHolder.albumSize * aspectRatio))
                            : new Rect(
                            0,
                            0,
                            (int) (mediaHolder.albumSize / aspectRatio),
                            mediaHolder.albumSize);
            // Shifts half the overflow off each side to crop the centre: albumSize 100 and a
            // 200x400 drawable give ratio 2, bounds 100x200, offset (0, -50).
            if (bounds.width() > mediaHolder.albumSize
                    || bounds.height() > mediaHolder.albumSize) {
                bounds.offset(
                        (int) -((bounds.width() - mediaHolder.albumSize) / 2f),
                        (int) -((bounds.height() - mediaHolder.albumSize) / 2f));
            }
            drawable.setBounds(bounds);
            Bitmap bitmap =
                    Bitmap.createBitmap(
                            mediaHolder.albumSize, mediaHolder.albumSize, Bitmap.Config.ARGB_8888);
            // Drawing past the bitmap's edges is clipped, leaving the centred square.
            drawable.draw(new Canvas(bitmap));
            artDrawable =
                    RoundedBitmapDrawableFactory.create(mediaHolder.context.getResources(), bitmap);
            // apply the corner radius; a near-zero radius draws without the bitmap shader
            artDrawable.setCornerRadius(mediaHolder.cornerRadius);
        }
        // Effectively final copy for the lambda.
        RoundedBitmapDrawable finalDrawable = artDrawable;
        mediaHolder.handler.post(() -> imageView.setImageDrawable(finalDrawable));
    }
}
