/*
 * Creates a RenderNode named BlurEffect; the name shows up in debugging output.
 */
package graphics.render;

import android.graphics.RenderNode;

public final class RenderNodeFactory {
    public static RenderNode createRenderNode() {
        return new RenderNode("BlurEffect");
    }
}
