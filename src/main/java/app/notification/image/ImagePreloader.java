/*
 * Runs image decodes for URIs on the shared thread pool ahead of time and keeps each task in a map
 * keyed by URI, so a later caller can block on its result. The resolver field must be set before
 * preload, since each task reads its context in the background; ImageResolverImpl's constructor
 * sets it.
 */
package app.notification.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

public final class ImagePreloader
{
    public static final int DEFAULT_VALUE = 0;

    /**
     * Holds the tasks themselves, finished or still running, not the drawables.
     */
    public final ConcurrentHashMap<Uri, PreloadTask> cache = new ConcurrentHashMap();
    public ImageResolverImpl resolver;

    /** Starts decoding the image at uri in the background. */
    public void preload(final Uri uri) {
        PreloadTask task = new PreloadTask(resolver);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        // The task is stored after it starts, and preloading the same URI again replaces the
        // earlier entry.
        cache.put(uri, task);
    }

    public Drawable getPreloaded(final Uri uri) {
        try {
            // AsyncTask.get waits until the decode finishes, so this call may block its caller.
            return cache.get(uri).get();
        } catch (InterruptedException | ExecutionException e) {
            Log.d("g", "get: Failed get image from " + uri);
            return null;
        }
    }

    public static final class PreloadTask extends AsyncTask<Uri, Void, Drawable>
    {
        public final ImageResolverImpl resolver;

        public PreloadTask(final ImageResolverImpl resolver) {
            this.resolver = resolver;
        }

        @Override
        public Drawable doInBackground(Uri... params) {
            final Uri uri = params[0];
            try {
                return BitmapLoader.loadBitmapDrawable(resolver.context, uri);
            } catch (IOException | SecurityException e) {
                Log.d("g", "PreloadImageTask: Resolve failed from " + uri, e);
                return null;
            }
        }
    }
}
