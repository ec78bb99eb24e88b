package elmelia;

import android.media.projection.MediaProjection;

import com.welvelia.shades.util.blur.ScreenshotCaptureActivity;

/**
 * Stops the projection held statically by ScreenshotCaptureActivity, and does nothing when none is
 * set.
 */
public final class ProjectionStopper implements Runnable {
    @Override
    public void run() {
        final MediaProjection p = ScreenshotCaptureActivity.projection;
        if (p != null)
            p.stop();
    }
}
