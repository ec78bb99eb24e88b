package compose.overscroll;

import android.graphics.RenderNode;

/**
 * Creates a RenderNode named for the edge-effect overscroll effect, and resets a node's pivot to
 * its default.
 */
public final class RenderNodeFactory {

    public static RenderNode createRenderNode() {
        return new RenderNode("AndroidEdgeEffectOverscrollEffect");
    }

    public static void resetPivot(RenderNode renderNode) {
        renderNode.resetPivot();
    }
}
