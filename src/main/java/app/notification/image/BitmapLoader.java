/*
 * Decodes an image from a content URI into a drawable in two passes. The first pass reads only the
 * dimensions, and the second decodes the image downsampled by a power of two so the longer side
 * comes out near 480 pixels. It returns null when the size can't be read.
 */
package app.notification.image;

import android.annotation.Nullable;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {
    @Nullable
    public static BitmapDrawable loadBitmapDrawable(Context context, Uri uri)
        throws IOException {
        BitmapFactory.Options options = null;
        try {
            final InputStream input = context.getContentResolver()
                .openInputStream(uri);
            // openInputStream may return null; options then stays null and the method returns null
            // below.
            if (input != null) {
                //  parse dimensions
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(input, null, options);
                input.close();
            }
        } catch (Exception e) {
            Log.d("BitmapLoader", "Can't read the size of " + uri, e);
            options = null;
        }
        // A decoder that can't parse the header leaves outWidth or outHeight at -1.
        if (options == null || options.outWidth == -1
            || options.outHeight == -1) {
            return null;
        }

        final int originalSize = (options.outHeight > options.outWidth)
            ? options.outHeight
            : options.outWidth;

        // downsample so that the longer side ends up near IMAGE_SIZE
        final int IMAGE_SIZE = 480;
        // The division is between ints, so the fraction is dropped before conversion to double:
        // 2000 / 480 gives 4, and 1500 / 480 gives 3.
        double ratio = originalSize > IMAGE_SIZE ? (originalSize / IMAGE_SIZE)
            : 1.0;

        options = new BitmapFactory.Options();
        // highestOneBit rounds down to a power of two. A ratio of 4 gives inSampleSize 4 (2000
        // becomes 500), and a ratio of 3 gives 2 (1500 becomes 750). Images of 480 or less keep 1.
        options.inSampleSize = Math.max(1, Integer.highestOneBit(
            (int)Math.floor(ratio)));
        // The first stream was consumed by the bounds pass, so the URI is opened again for the
        // real decode.
        final InputStream input = context.getContentResolver()
            .openInputStream(uri);
        final Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
