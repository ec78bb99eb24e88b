package app.notification.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

import collection.ArrayCollection;

public final class ImageResolverImpl implements ImageResolver {
    public final ImagePreloader preloader;
    public ArrayCollection listener;
    public final Context context;

    public Drawable loadImage(final Uri uri) {
        try {
            // Preloading is skipped when there is no preloader or the device reports low RAM. The
            // image is then decoded on the calling thread.
            return canPreload()
                ? preloader.getPreloaded(uri) : BitmapLoader.loadBitmapDrawable(context, uri);
        } catch (IOException | SecurityException e) {
            Log.d("h", "loadImage: Can't load image from " + uri, e);
            return null;
        }
    }

    public boolean canPreload() {
        return preloader != null && !ActivityManager.isLowRamDeviceStatic();
    }

    public ImageResolverImpl(Context context, ImagePreloader preloader) {
        // The application context is kept so that no activity is retained.
        this.context = context.getApplicationContext();
        this.preloader = preloader;
        // Links the preloader back to this resolver, whose context its tasks read. The preloader
        // must not be null.
        preloader.resolver = this;
    }
}
