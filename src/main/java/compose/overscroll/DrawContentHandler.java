/*
 * Draw handler that keeps a Brush; drawing overscroll only null-checks that brush and then draws
 * the node's own content, adding no effect.
 */
package compose.overscroll;

import draw.DrawHandler;

import node.LayoutNodeDrawScope;

public final class DrawContentHandler implements DrawHandler {
    public final Brush overscrollState;

    public DrawContentHandler(Brush brush) {
        this.overscrollState = brush;
    }

    @Override
    public final void drawOverscroll(LayoutNodeDrawScope layoutNodeDrawScope) {
        Brush state = this.overscrollState;
        // getClass() throws NullPointerException when the brush is null, before any content is
        // drawn.
        state.getClass();
        layoutNodeDrawScope.drawContent();
    }
}
