/*
 * Attaches a RenderEffect to a RenderNode; passing null clears any effect set earlier.
 */
package graphics.render;

import android.graphics.RenderEffect;
import android.graphics.RenderNode;

public final class RenderNodeEffects {
    public static void applyRenderEffect(RenderNode node, RenderEffect renderEffect) {
        node.setRenderEffect(renderEffect);
    }
}
