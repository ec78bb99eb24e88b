/*
 * crop centres a window on the source bitmap. With fixAspectRatio it shortens whichever side is
 * too long for the requested ratio. For OVAL it paints an anti-aliased oval, then draws the cut
 * with SRC_IN so only the pixels inside the oval remain.
 */
package com.welvelia.shades.util.cropper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Crop settings and the crop itself: the largest centred area of the picked image with the
 * requested aspect ratio, cut to an oval for CropShape.OVAL.
 */
public final class CropImageView {

    public enum Guidelines { OFF, ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    public static Bitmap crop(Bitmap source, CropImageOptions options) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (options.fixAspectRatio) {
            // Comparing cross-products avoids a fractional division. For example, 1000x500 at 1:1
            // gives 1000 > 500, so width becomes 500 and the crop starts at x 250, y 0.
            if (width * options.aspectRatioY > height * options.aspectRatioX) {
                width = height * options.aspectRatioX / options.aspectRatioY;
            } else {
                height = width * options.aspectRatioY / options.aspectRatioX;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        if (options.cropShape != CropShape.OVAL) {
            return cropped;
        }
        Bitmap oval = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(oval);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(0, 0, width, height, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return oval;
    }
}
