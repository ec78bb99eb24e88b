package app.notification.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Loads the images (by uri) that a notification's messages show inline.
 */
public interface ImageResolver {
    Drawable loadImage(Uri uri);
}
