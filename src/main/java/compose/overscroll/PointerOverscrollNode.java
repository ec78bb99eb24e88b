/*
 * Pointer-input node that tracks one pressed pointer and turns its press and release into
 * overscroll work. On the Main pass a new press is consumed and stored; an active node then either
 * launches a press job or stores a pending animation and launches a reset. On later Main passes
 * the press is either dropped, when a change is consumed or leaves the extended bounds, or
 * released once every change is gone. A release launches a fling or release coroutine. On the
 * Final pass, tracking is dropped if a different change was consumed. Key up fires the release
 * callback, and reset clears the tracked press.
 */
package compose.overscroll;

import android.view.KeyEvent;

import app.func.ZeroArgFunction;
import app.interop.PackedSize;
import app.interop.SizeKeys;
import app.ui.ViewAnimUtils;

import gesture.PointerHelper;

import interaction.AccessibilityTreeWalker;
import interaction.PendingAnimation;

import java.util.Collection;
import java.util.List;

import jobs.Launcher;
import jobs.RunningJob;

import node.LocalReader;
import node.NodeUtils;

import pointer.AnimationState;
import pointer.PointerEvent;
import pointer.PointerEventPass;
import pointer.PointerHandler;

import scope.InteractionSource;

public final class PointerOverscrollNode extends PointerInputNodeBase {
    /**
     * The change that began the current press, or null when no press is tracked; its position
     * becomes the release point.
     */
    public AnimationState activePointer;

    public PointerOverscrollNode(AccessibilityTreeWalker accessibilityTreeWalker, OverscrollFactory overscrollFactory, boolean enabled, InteractionSource interactionSource, ZeroArgFunction onLaunchError) {
        super(accessibilityTreeWalker, overscrollFactory, enabled, interactionSource, onLaunchError);
    }

    @Override
    public final boolean onKeyDown(KeyEvent keyEvent) {
        // Key down is never handled here.
        return false;
    }

    @Override
    public final void onKeyUp(KeyEvent keyEvent) {
        // Key up fires the release callback whether or not a press is tracked.
        this.onOverscrollRelease.invoke();
    }

    @Override
    public final void onReset() {
        super.onReset();
        // Only a tracked press needs resetting, so resetPointer runs at most once per press.
        if (this.activePointer != null) {
            this.activePointer = null;
            resetPointer();
        }
    }

    @Override
    public final void onPointerEvent(PointerEvent pointerEvent, PointerEventPass pass, long bounds) {
        // The base class sees every event first, on every pass.
        super.onPointerEvent(pointerEvent, pass, bounds);
        PointerEventPass mainPass = PointerEventPass.Main;
        // index is shared by the Main-pass bounds loop and the Final-pass loop; each path starts
        // it at 0.
        int index = 0;
        if (pass == mainPass) {
            AnimationState pointerInputChange = this.activePointer;
            if (pointerInputChange != null) {
                Object changes = pointerEvent.changes;
                int size = ((Collection) changes).size();
                // Any change that isGone does not report means the press continues; when all
                // changes are gone, control falls through to the release path below.
                for (int i = 0; i < size; i++) {
                    if (!ViewAnimUtils.isGone((AnimationState) ((List) changes).get(i))) {
                        // The minimum touch size is read from the local size key and converted to
                        // pixels, so a small node gets a larger hit area for the bounds test.
                        long touchSize = ((PackedSize) LocalReader.read(this, SizeKeys.SIZE)).packedValue();
                        long minSize = NodeUtils.coordinatorOf(this).density.toPixelSize(touchSize);
                        // Half of the amount by which the minimum touch size exceeds the bounds, per axis
                        float horizontal = Math.max(0.0f, Float.intBitsToFloat((int) (minSize >> 32)) - (int) (bounds >> 32)) / 2.0f;
                        float vertical = Math.max(0.0f,
                                Float.intBitsToFloat((int) (minSize & 0xffffffffL)) - (int) (bounds & 0xffffffffL)) / 2.0f;
                        // Packs both half-extensions as float bits, horizontal in the high 32 bits
                        // and vertical in the low 32. For example, a 48x48 px minimum against
                        // 40x60 bounds gives 4 and 0.
                        long extension = (long) Float.floatToRawIntBits(horizontal) << 32 | Float.floatToRawIntBits(vertical) & 0xffffffffL;
                        int size2 = ((Collection) changes).size();
                        for (; index < size2; index++) {
                            AnimationState change = (AnimationState) ((List) changes).get(index);
                            // A change already consumed elsewhere, or one outside the bounds grown
                            // by that extension, cancels the press without a release.
                            if (change.isConsumed() || ViewAnimUtils.isOutOfBounds(change, bounds, extension)) {
                                this.activePointer = null;
                                resetPointer();
                                return;
                            }
                        }
                        return;
                    }
                }
                ((AnimationState) ((List) changes).get(0)).consume();
                // Here every change is gone and the first one has been consumed; only an active
                // node launches work or fires the release callback.
                if (this.active) {
                    long position = pointerInputChange.position;
                    AccessibilityTreeWalker node = this.node;
                    if (node != null) {
                        RunningJob launchedJob = this.launchedJob;
                        // If the press job is still running, a FlingCoroutine is launched with the
                        // press position. Otherwise, a pending animation left by a refused launch
                        // is handed to a ReleaseCoroutine.
                        if (launchedJob != null && launchedJob.isActive()) {
                            Launcher.launch(coroutineScope(), null, null, new FlingCoroutine(this, position, node, null), 3);
                        } else {
                            PendingAnimation pendingAnimation = this.pendingAnimation;
                            if (pendingAnimation != null) {
                                Launcher.launch(coroutineScope(), null, null, new ReleaseCoroutine(node, pendingAnimation, null), 3);
                            }
                        }
                        // The pending animation is cleared on this release, so a later release
                        // cannot hand it over again.
                        this.pendingAnimation = null;
                    }
                    // An active node fires the release callback even when node is null.
                    this.onOverscrollRelease.invoke();
                }
                // Tracking ends after every release, whether or not the node is active.
                this.activePointer = null;
                return;
            }
            // With no tracked press, a press is accepted only when some pointer is pressed, and
            // the first change becomes the tracked one.
            if (PointerHelper.anyPressed(pointerEvent, true)) {
                AnimationState firstChange = (AnimationState) ((List) pointerEvent.changes).get(0);
                firstChange.consume();
                this.activePointer = firstChange;
                if (this.active) {
                    AccessibilityTreeWalker node = this.node;
                    if (node != null) {
                        PendingAnimation pendingAnimation = new PendingAnimation();
                        // When launching is allowed, the press job is kept so that a later release
                        // can test whether it is still running. Otherwise the animation is stored
                        // as pending and passed to a ResetCoroutine.
                        if (isLaunchAllowed()) {
                            this.launchedJob = Launcher.launch(coroutineScope(), null, null, new PressCoroutine(node, pendingAnimation, this, null), 3);
                            return;
                        }
                        this.pendingAnimation = pendingAnimation;
                        Launcher.launch(coroutineScope(), null, null, new ResetCoroutine(node, pendingAnimation, null), 3);
                        return;
                    }
                }
            }
        } else if (pass == PointerEventPass.Final && this.activePointer != null) {
            // On the Final pass, a consumed change that is not the tracked one drops tracking and
            // resets the pointer.
            Object changes = pointerEvent.changes;
            int size = ((Collection) changes).size();
            for (; index < size; index++) {
                AnimationState change = (AnimationState) ((List) changes).get(index);
                if (change.isConsumed() && !change.equals(this.activePointer)) {
                    this.activePointer = null;
                    resetPointer();
                    return;
                }
            }
        }
    }

    @Override
    public final PointerHandler pointerHandler() {
        // Returns null; this node does its event handling in onPointerEvent.
        return null;
    }
}
