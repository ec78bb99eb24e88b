package compose.overscroll;

import android.graphics.RenderNode;

/**
 * Static wrapper that forwards an elevation value to RenderNode.setElevation.
 */
public final class RenderNodeElevation {

    public static void setElevation(RenderNode renderNode, float elevation) {
        renderNode.setElevation(elevation);
    }
}
