/*
 * Static wrappers for View and RenderNode calls: setting transition visibility, positioning a node
 * at the origin with a given size, and turning off its compositing layer while passing a paint.
 */
package compose.overscroll;

import android.graphics.Paint;
import android.graphics.RenderNode;
import android.view.View;

public final class RenderNodeCompat {

    public static void setTransitionVisibility(int visibility, View view) {
        view.setTransitionVisibility(visibility);
    }

    public static void setPosition(RenderNode renderNode, int width, int height) {
        // The node always starts at (0, 0), so width and height are also its right and bottom
        // edges.
        renderNode.setPosition(0, 0, width, height);
    }

    public static void setUseCompositingLayer(RenderNode renderNode, Paint paint) {
        renderNode.setUseCompositingLayer(false, paint);
    }
}
