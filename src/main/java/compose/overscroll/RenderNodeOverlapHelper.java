package compose.overscroll;

import android.graphics.RenderNode;

/**
 * Static helper that marks a RenderNode as having no overlapping rendering.
 */
public final class RenderNodeOverlapHelper {

    public static void disableOverlappingRendering(RenderNode renderNode) {
        renderNode.setHasOverlappingRendering(false);
    }
}
