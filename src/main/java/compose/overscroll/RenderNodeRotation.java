package compose.overscroll;

import android.graphics.RenderNode;

/**
 * Static wrapper that forwards an X-axis rotation, in degrees, to a RenderNode.
 */
public final class RenderNodeRotation {

    public static void setRotationX(RenderNode renderNode, float rotationX) {
        renderNode.setRotationX(rotationX);
    }
}
