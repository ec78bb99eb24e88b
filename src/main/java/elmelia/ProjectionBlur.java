/*
 * Produces a blurred still of the whole screen for a ScrimView by mirroring the display through a
 * media projection and keeping one frame. startCapture needs a permission result in projectionData
 * and resultCode; without one it opens ProjectionPermissionActivity instead. With one, it streams
 * the screen into a single-image ImageReader. imageListener stops the projection on the first
 * frame, turns it into a bitmap, blurs it through blurBitmap and hands it to the scrim.
 * projectionCallback then releases the display and reader and clears started so the next capture
 * can run.
 */
package elmelia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.ScrimView;
import com.welvelia.shades.util.blur.ProjectionPermissionActivity;
import premium.PremiumHelper;

import java.nio.ByteBuffer;

import app.toast.ToastBuilder;

public final class ProjectionBlur implements BlurStrategy {
    /**
     * Static and shared by every ProjectionBlur. It is created by the constructor or startCapture
     * when null, and cleared by destroy.
     */
    public static BlurController instance;
    /**
     * Permission result used to obtain the projection. While it is null, startCapture asks for
     * permission instead of capturing.
     */
    public Intent projectionData;
    public int resultCode;
    public ImageReader imageReader;
    public final RenderScript renderScript;
    public final MediaProjectionManager projectionManager;
    public final ScriptIntrinsicBlur blurScript;
    public ScrimView scrim;
    public VirtualDisplay virtualDisplay;
    public MediaProjection projection;
    public boolean started;
    public int screenDensity, screenWidth, screenHeight;
    /**
     * Divisor applied to the frame size before blurring, set to scale * 10 by setScale. A value of
     * 0 returns the frame unblurred.
     */
    public float downscale = 1f;
    public Allocation outputAllocation;
    public final ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(final ImageReader reader) {
            // Stopping first makes each capture a single frame. The stop also runs
            // projectionCallback, which detaches this listener and releases the display.
            if (projection != null)
                try {
                    projection.stop();
                } catch (Throwable ignored) {
                }
            try {
                Image image = reader.acquireLatestImage();
                final Image.Plane[] planes = image.getPlanes();
                final Image.Plane plane = planes[0];
                final ByteBuffer buffer = plane.getBuffer();
                final int pixelStride = plane.getPixelStride();
                final int rowStride = plane.getRowStride();
                // Rows can be wider than the image. For example, width 1080, pixelStride 4 and
                // rowStride 4352 give padding 32, so the bitmap is 1088 wide until it is cropped
                // below. Any failure here, including a null image, is swallowed.
                final int rowPadding = rowStride - pixelStride * screenWidth;
                final Bitmap bitmap = Bitmap.createBitmap(
                        screenWidth + rowPadding / pixelStride,
                        screenHeight,
                        Bitmap.Config.ARGB_8888
                );
                bitmap.copyPixelsFromBuffer(buffer);
                image.close();
                // A new reader is built by startCapture for every capture, so this one is closed
                // once its only frame is read.
                reader.close();
                // Without padding the bitmap is used as is. Otherwise it is cropped to the screen
                // size and the padded copy is recycled.
                if (rowPadding / pixelStride == 0) {
                    scrim.setBlurBitmap(blurBitmap(ProjectionBlur.this, bitmap), screenWidth, screenHeight, true);
                } else {
                    final Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight);
                    bitmap.recycle();
                    scrim.setBlurBitmap(blurBitmap(ProjectionBlur.this, finalBitmap), screenWidth, screenHeight, true);
                }
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * When set, the next reset call does nothing except clear this flag.
     */
    public boolean skipUpdate;

    public static Bitmap blurBitmap(final ProjectionBlur blur, final Bitmap input) {
        if (blur.downscale == 0)
            return input;
        // Each side is divided by downscale, then floored to a multiple of 64 with a minimum of
        // 64. For example, downscale 4 turns 1080x2400 into 270x600, which becomes 256x576.
        int newWidth = (int) ((float) input.getWidth() / blur.downscale);
        newWidth = Math.max(64, newWidth - newWidth % 64);
        int newHeight = (int) ((float) input.getHeight() / blur.downscale);
        newHeight = Math.max(64, newHeight - newHeight % 64);
        final Bitmap finalScaledInput = Bitmap.createScaledBitmap(input, newWidth, newHeight, false);
        final Allocation inputAllocation = Allocation.createFromBitmap(blur.renderScript, finalScaledInput);
        // The output allocation is created lazily from the first scaled input's type and reused
        // afterwards. setScale and updateDisplay drop it because they change that size.
        if (blur.outputAllocation == null)
            blur.outputAllocation = Allocation.createTyped(blur.renderScript, inputAllocation.getType());
        blur.blurScript.setInput(inputAllocation);
        blur.blurScript.forEach(blur.outputAllocation);
        // The blur result overwrites the scaled bitmap, which is returned. The caller's input is
        // recycled.
        blur.outputAllocation.copyTo(finalScaledInput);
        input.recycle();
        inputAllocation.destroy();
        return finalScaledInput;
    }

    /**
     * Runs when the projection stops, from imageListener, destroy or elsewhere. It undoes what
     * startCapture set up so that a later capture starts fresh.
     */
    public final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            if (virtualDisplay != null)
                virtualDisplay.release();
            if (imageReader != null) {
                if (imageReader.getSurface() != null)
                    imageReader.getSurface().release();
                imageReader.setOnImageAvailableListener(null, null);
            }
            if (projection != null) {
                projection.unregisterCallback(this);
                projection = null;
            }
            started = false;
        }
    };

    public ProjectionBlur(Context context) {
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // Fixed blur radius applied to every capture.
        blurScript.setRadius(14f);
        updateDisplay((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

        if (instance == null)
            instance = new BlurController(this);
    }


    @Override
    public void setScrim(ScrimView scrim) {
        // Setting the same scrim again is a no-op, so the blur flag is not toggled.
        if (this.scrim == scrim) return;
        if (this.scrim != null) {
            // Detaches the previous scrim's blur before switching scrims.
            this.scrim.setHasBlur(false);
        }
        this.scrim = scrim;
        this.scrim.setHasBlur(true);
    }

    @Override
    public void setAlpha(float alpha) {
        // Maps 0..1 to 0..255. A scrim must already be set.
        this.scrim.setBlurAlpha((int) (alpha * 255));
    }

    @Override
    public void reset() {
        if (skipUpdate) {
            skipUpdate = false;
            return;
        }
        // Clears the shown blur and lets startCapture run again.
        if (scrim != null)
            this.scrim.setBlurBitmap(null, -1, -1, true);
        this.started = false;
    }

    @Override
    public void destroy() {
        projectionData = null;
        // The shared instance is cleared. RenderScript objects are destroyed afterwards, so this
        // object cannot blur again.
        instance = null;
        if (projection != null)
            try {
                projection.stop();
            } catch (Throwable ignored) {
            }
        renderScript.destroy();
        blurScript.destroy();
        if (outputAllocation != null)
            outputAllocation.destroy();
        if (scrim != null) {
            this.scrim.setBlurBitmap(null, -1, -1, true);
            this.scrim.setHasBlur(false);
        }
    }

    @Override
    public void updateDisplay(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so the capture covers the full screen.
        display.getRealMetrics(metrics);
        screenDensity = metrics.densityDpi;
        Point size = new Point();
        display.getRealSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        if (outputAllocation != null) {
            outputAllocation.destroy();
            outputAllocation = null;
        }
    }

    @Override
    public void setScale(float scale) {
        // Scale 0.4 gives downscale 4. Scale 0 turns the blur off in blurBitmap.
        downscale = scale * 10;
        if (outputAllocation != null) {
            outputAllocation.destroy();
            outputAllocation = null;
        }
    }

    public void startCapture() {
        // started blocks overlapping captures. Only reset, the projection's onStop or a failed
        // display setup clears it.
        if (started) return;
        started = true;
        // Without a permission result, the permission activity is launched and the method returns.
        // started stays true until reset.
        if (projectionData == null) {
            if (instance == null)
                instance = new BlurController(this);
            PremiumHelper.Companion.getInstance().u.h = true;
            scrim.getContext().startActivity(new Intent(scrim.getContext(), ProjectionPermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        try {
            projection = projectionManager.getMediaProjection(resultCode, projectionData);
        } catch (Exception ignored) {
        }
        // Published statically so that ProjectionStopper can stop the projection from elsewhere.
        ProjectionPermissionActivity.projection = projection;
        if (projection != null) {
            projection.registerCallback(projectionCallback, null);
            // The reader holds one image at the real screen size. imageListener's padding math
            // assumes this same screenWidth.
            imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);
            try {
                virtualDisplay = projection.createVirtualDisplay("screen-blur",
                        screenWidth, screenHeight, screenDensity, 9,
                        imageReader.getSurface(), null, null);
            } catch (Throwable ignored) {
                virtualDisplay = null;
            }
            // On failure a toast is shown, the projection is stopped and the reader is closed.
            if (virtualDisplay == null) {
                try {
                    projection.stop();
                } catch (Throwable ignored) {
                }
                imageReader.close();
                started = false;
                ToastBuilder.makeText(scrim.getContext(), R.string.error_accord, 1).show();
                return;
            }
            // The listener is attached only after the display exists. A null handler delivers
            // callbacks on the calling thread's looper.
            imageReader.setOnImageAvailableListener(imageListener, null);
        } else
            ToastBuilder.makeText(scrim.getContext(), R.string.error_accord, 1).show();
    }
}
