/*
 * Supplies drawables for notification image URIs, either from decodes started in advance by the
 * linked ImagePreloader or by decoding on the spot. preloadImages scans a notification's messages
 * for image data URIs and starts a background decode for each new one, and loadImage then reads
 * the cached result. Preloading is skipped when no preloader is set or the device reports low RAM,
 * and loadImage then decodes directly.
 */
package app.notification.image;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import java.io.IOException;

import androidx.collection.ArraySet;

import app.animation.state.MessagingController;

public final class ImageResolverImpl implements ImageResolver {
    public final ImagePreloader preloader;
    /** The image uris of the notification last preloaded. */
    public ArraySet<Uri> listener;
    public final Context context;

    /**
     * Returns null if the decode fails. In preload mode it waits for the task started for this URI
     * instead of decoding.
     */
    public Drawable loadImage(final Uri uri) {
        try {
            return canPreload()
                ? preloader.getPreloaded(uri) : BitmapLoader.loadBitmapDrawable(context, uri);
        } catch (IOException | SecurityException e) {
            Log.d("h", "loadImage: Can't load image from " + uri, e);
            return null;
        }
    }

    /**
     * Starts decoding the images the notification's messages carry, so that loadImage finds them;
     * done before its views are inflated.
     */
    public void preloadImages(MessagingController notification) {
        // On a low-RAM device the listener set keeps whatever it held before.
        if (!canPreload()) return;
        listener = new ArraySet<>();
        Parcelable[] messages = notification.extras.getParcelableArray(Notification.EXTRA_MESSAGES);
        // Only messages with an image/ MIME type and a data URI are kept, and the ArraySet
        // collapses a URI shared by several messages into one entry.
        for (Notification.MessagingStyle.Message message : Notification.MessagingStyle.Message.getMessagesFromBundleArray(messages)) {
            String type = message.getDataMimeType();
            if (type != null && type.startsWith("image/") && message.getDataUri() != null) listener.add(message.getDataUri());
        }
        for (Uri uri : listener) {
            // A URI already in the cache from an earlier notification reuses its existing task
            // instead of being decoded again.
            if (!preloader.cache.containsKey(uri)) preloader.preload(uri);
        }
    }

    public boolean canPreload() {
        return preloader != null && !ActivityManager.isLowRamDeviceStatic();
    }

    public ImageResolverImpl(Context context, ImagePreloader preloader) {
        // Keeps the application context rather than the one passed in, so the resolver does not
        // hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.preloader = preloader;
        // Links back so that tasks created by the preloader read this resolver's context.
        preloader.resolver = this;
    }
}
