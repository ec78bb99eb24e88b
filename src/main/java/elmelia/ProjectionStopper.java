package elmelia;

import android.media.projection.MediaProjection;

import com.welvelia.shades.util.blur.ProjectionPermissionActivity;

/**
 * Stops the projection held statically by ProjectionPermissionActivity, and does nothing when none
 * is set.
 */
public final class ProjectionStopper implements Runnable {
    @Override
    public void run() {
        final MediaProjection p = ProjectionPermissionActivity.projection;
        if (p != null)
            p.stop();
    }
}
