/*
 * One-argument callback whose behaviour is chosen by kind. Kind 0 releases overscroll on an active
 * click node. Kind 1 moves a selection to a pointer change's offset and consumes that change.
 * Every other kind tests whether the argument belongs to the receiver collection.
 */
package compose.overscroll;

import java.util.Collection;

import app.func.OneArgFunction;
import app.ui.ViewAnimUtils;

import core.UnitValue;

import pointer.AnimationState;

import scroll.ScrollMath;

import selection.SelectionState;

public final class OverscrollLambda implements OneArgFunction {
    public final int kind;
    public final Object receiver;

    public OverscrollLambda(Object receiver, int kind) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                PointerInputNodeBase pointerInputNodeBase = (ClickInputNode) this.receiver;
                ScrollMath event = (ScrollMath) obj;
                if (pointerInputNodeBase.active) {
                    pointerInputNodeBase.onOverscrollRelease.invoke();
                }
                return UnitValue.INSTANCE;
            }
            case 1: {
                SelectionState selectionState = (SelectionState) this.receiver;
                AnimationState change = (AnimationState) obj;
                // The offset is read before the change is consumed, so later handlers see the
                // change as already taken.
                selectionState.update(ViewAnimUtils.getCurrentOffset(change, false));
                change.consume();
                return UnitValue.INSTANCE;
            }
            default:
                // This kind returns a boxed Boolean, whereas kinds 0 and 1 return the unit value.
                return ((Collection) this.receiver).contains(obj);
        }
    }
}
