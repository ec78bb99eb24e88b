package com.welvelia.shades.stack.messaging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import app.notification.image.ImageResolver;

/**
 * The image a message carries, shown inline; while it moves between a row's views it is drawn at an
 * actual size below its laid-out one.
 */
public class MessagingImageMessage extends ImageView {
    public Uri imageUri;
    public int actualWidth = -1;
    public int actualHeight = -1;

    public MessagingImageMessage(Context context) {
        super(context);
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_START);
        setMaxHeight(Math.round(160 * context.getResources().getDisplayMetrics().density));
    }

    /** The image at uri loaded through the resolver, or null when it can't be loaded. */
    public static MessagingImageMessage create(Context context, Uri uri, ImageResolver resolver) {
        Drawable drawable = resolver != null ? resolver.loadImage(uri) : null;
        if (drawable == null) return null;
        MessagingImageMessage image = new MessagingImageMessage(context);
        image.imageUri = uri;
        image.setImageDrawable(drawable);
        return image;
    }

    public int getStaticWidth() {
        return getWidth();
    }

    public int getActualWidth() {
        return actualWidth >= 0 ? actualWidth : getWidth();
    }

    public int getActualHeight() {
        return actualHeight >= 0 ? actualHeight : getHeight();
    }

    public void setActualWidth(int width) {
        actualWidth = width;
        invalidate();
    }

    public void setActualHeight(int height) {
        actualHeight = height;
        invalidate();
    }

    /** True when both show the same image. */
    public boolean sameAs(MessagingImageMessage other) {
        return other != null && imageUri.equals(other.imageUri);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, getActualWidth(), getActualHeight());
        super.onDraw(canvas);
        canvas.restore();
    }
}
