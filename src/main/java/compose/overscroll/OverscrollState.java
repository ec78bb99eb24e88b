/*
 * Swipe-guard state that hands gesture work to a SpringAnimator and answers its queries from two
 * derived states. The constructor wires the animator to a GestureListener, and wires each derived
 * state to a lambda bound to this instance. Animation checks, delta consumption and flings go
 * straight to the animator. The edge and in-progress queries unbox the derived values. SAVER saves
 * and restores instances through an Integer.
 */
package compose.overscroll;

import app.func.TwoArgFunction;

import continuation.Continuation;

import core.UnitValue;

import gesture.SpringAnimator;
import gesture.SwipeGuard;

import interaction.OverscrollNodeInfo;

import saver.Saver;

import snapshot.SnapshotPolicy;
import snapshot.SnapshotRecord;

import state.DerivedState;
import state.ScrimUpdateListener;
import state.Snapshots;

import suspension.SuspensionState;

public final class OverscrollState implements SwipeGuard {
    /**
     * Pairs SaveLambda with IntToStateFunction, which rebuilds a state from the saved integer.
     */
    public static final Saver SAVER;
    public float overscrollOffset;
    public final ScrimUpdateListener pullDistanceState;
    public final ScrimUpdateListener flingDistanceState;
    public final OverscrollNodeInfo overscrollNodeInfo;
    public final ScrimUpdateListener maxDistance;
    public final SpringAnimator springAnimator;
    public final DerivedState canScrollState;
    public final DerivedState isScrollingState;

    static {
        SaveLambda saveLambda = new SaveLambda();
        IntToStateFunction intToStateFunction = new IntToStateFunction();
        SAVER = new Saver(saveLambda, intToStateFunction);
    }

    public OverscrollState(int initialValue) {
        // The initial or restored value seeds the pull distance. The fling distance starts at 0,
        // and the max distance starts at Integer.MAX_VALUE, so it has no limit until it is set.
        this.pullDistanceState = new ScrimUpdateListener(initialValue);
        this.flingDistanceState = new ScrimUpdateListener(0);
        this.overscrollNodeInfo = new OverscrollNodeInfo();
        this.maxDistance = new ScrimUpdateListener(Integer.MAX_VALUE);
        GestureListener gestureListener = new GestureListener(this, 0);
        this.springAnimator = new SpringAnimator(gestureListener);
        ScrollingLambda scrollingLambda = new ScrollingLambda(this, 0);
        SnapshotPolicy<SnapshotRecord> policy = Snapshots.DEFAULT_POLICY;
        this.canScrollState = new DerivedState<>(scrollingLambda, null);
        ScrollingCheck scrollingCheck = new ScrollingCheck(this, 0);
        this.isScrollingState = new DerivedState<>(scrollingCheck, null);
    }

    @Override
    public final boolean isAnimating() {
        return this.springAnimator.isAnimating();
    }

    @Override
    public final boolean isEdgeReached() {
        // Unboxes the derived value, so a null result would throw NullPointerException.
        return (Boolean) this.canScrollState.getValue();
    }

    @Override
    public final float consumeDelta(float delta) {
        return this.springAnimator.consumeDelta(delta);
    }

    @Override
    public final Object performFling(EffectScope effectScope, TwoArgFunction block, Continuation continuation) {
        Object result = this.springAnimator.performFling(effectScope, block, continuation);
        // A suspended marker is passed back so the caller can resume later; any completed result
        // is replaced by the unit value.
        if (result == SuspensionState.COROUTINE_SUSPENDED) {
            return result;
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public final boolean isScrollInProgress() {
        // Reads the derived scrolling check, which is unboxed like isEdgeReached.
        return (Boolean) this.isScrollingState.getValue();
    }
}
