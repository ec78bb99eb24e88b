/*
 * Restores an OverscrollState from a saved Integer, as the restoring half of
 * OverscrollState.SAVER.
 */
package compose.overscroll;

import app.func.OneArgFunction;

public final class IntToStateFunction implements OneArgFunction {

    @Override
    public final Object invoke(Object obj) {
        int intValue = (Integer) obj;
        return new OverscrollState(intValue);
    }
}
