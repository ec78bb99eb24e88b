/*
 * Records a bitmap at the canvas origin, unscaled and with no Paint.
 */
package graphics.render;

import android.graphics.Bitmap;
import android.graphics.RecordingCanvas;

public final class BitmapDrawer {
    public static void drawBitmap(RecordingCanvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
