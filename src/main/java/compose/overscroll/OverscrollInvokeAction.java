/*
 * No-argument action that fires the node's overscroll-release callback and always returns
 * Boolean.TRUE, for callers that expect a handled flag.
 */
package compose.overscroll;

import app.func.ZeroArgFunction;

public final class OverscrollInvokeAction implements ZeroArgFunction {
    public final PointerInputNodeBase node;

    public OverscrollInvokeAction(PointerInputNodeBase node) {
        this.node = node;
    }

    @Override
    public final Object invoke() {
        this.node.onOverscrollRelease.invoke();
        return Boolean.TRUE;
    }
}
