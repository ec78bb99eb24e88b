package notification;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

/**
 * Tells whether a notification icon is grayscale, as the system does for small icons and buttons.
 */
public final class ContrastColorUtil {
    private static ContrastColorUtil instance;

    public static ContrastColorUtil getInstance(Resources resources) {
        if (instance == null) {
            instance = new ContrastColorUtil();
        }
        return instance;
    }

    /**
     * Vector drawables count as grayscale; bitmaps (and an animation's first frame) are checked
     * pixel by pixel on a copy of at most 64x64.
     */
    public final boolean isGrayscaleIcon(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap != null && isGrayscale(bitmap);
        } else if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            return animation.getNumberOfFrames() > 0 && isGrayscaleIcon(animation.getFrame(0));
        }
        return drawable instanceof VectorDrawable;
    }

    private static boolean isGrayscale(Bitmap bitmap) {
        if (bitmap.getWidth() > 64 || bitmap.getHeight() > 64) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.min(64, bitmap.getWidth()), Math.min(64, bitmap.getHeight()), false);
        }
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // Transparent pixels and channels within 20 of each other pass.
                if (Color.alpha(c) > 0 && (Math.abs(Color.red(c) - Color.green(c)) > 20
                        || Math.abs(Color.red(c) - Color.blue(c)) > 20 || Math.abs(Color.green(c) - Color.blue(c)) > 20)) {
                    return false;
                }
            }
        }
        return true;
    }
}
