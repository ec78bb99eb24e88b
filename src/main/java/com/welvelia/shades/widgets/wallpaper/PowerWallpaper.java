/*
 * Live wallpaper whose engine redraws when it becomes visible and on every surface change. Each
 * draw locks the canvas, fills it black, draws the saved wallpaper from DeviceUtils centre-cropped
 * on top, and posts the canvas in finally. Without a saved image the screen stays black.
 */
package com.welvelia.shades.widgets.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import app.ui.DeviceUtils;

/**
 * The app's live wallpaper: shows the wallpaper the app saved (savedWallpaper.jpg), centre-cropped,
 * so the app knows the picture behind its panel.
 */
public class PowerWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    draw(getSurfaceHolder());
                }
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                super.onSurfaceChanged(holder, format, width, height);
                draw(holder);
            }

            private void draw(SurfaceHolder holder) {
                Canvas canvas = holder.lockCanvas();
                // lockCanvas returns null while the surface isn't ready, and unlocking a canvas
                // that was never locked would fail, so the draw is skipped.
                if (canvas == null) {
                    return;
                }
                try {
                    canvas.drawColor(Color.BLACK);
                    Bitmap bitmap = DeviceUtils.loadSavedWallpaper(PowerWallpaper.this);
                    if (bitmap != null) {
                        // Centre crop: the bitmap is scaled to cover the whole surface.
                        float scale = Math.max((float) canvas.getWidth() / bitmap.getWidth(),
                                (float) canvas.getHeight() / bitmap.getHeight());
                        // For example, a 1000x2000 bitmap on a 1080x1920 canvas gives a scale of
                        // max(1.08, 0.96) = 1.08. The source window is then 1000x1777, taken from
                        // top 111, and drawn to fill the whole canvas.
                        int w = (int) (canvas.getWidth() / scale), h = (int) (canvas.getHeight() / scale);
                        int left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
                        canvas.drawBitmap(bitmap, new Rect(left, top, left + w, top + h),
                                new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    }
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        };
    }
}
