/*
 * Runs one of three stored actions chosen by kind; kinds 0 and 1 delegate to other classes, and
 * every other kind applies a newly read PlaybackPosition to a PlayerState.
 */
package app.callbacks;

import app.extractor.PlaybackPosition;
import app.source.PlayerState;

import yads.cl_2;
import yads.n7_2;
import yads.pa0;
import yads.tk2;

public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public IndexedRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((cl_2) this.target).d((pa0) this.argument);
                return;
            case 1:
                tk2.a((n7_2) this.target, (tk2) this.argument);
                return;
            default:
                {
                    PlayerState state = (PlayerState) this.target;
                    PlaybackPosition position = (PlaybackPosition) this.argument;
                    // While a pending position exists, the incoming position is swapped for an
                    // Unset placeholder, yet the duration below still comes from the incoming
                    // position.
                    state.position = state.pendingPosition == null ? position : new PlaybackPosition.Unset(-9223372036854775807L);
                    state.duration = position.durationUs();
                    boolean dynamic = state.dynamic;
                    int idle = 1;
                    boolean isLive;
                    // Live means a non-dynamic state whose duration equals the literal also given
                    // to Unset above; e.g. dynamic false with that duration gives isLive true and
                    // playbackState 7, while dynamic true always gives 1.
                    if (!dynamic && position.durationUs() == -9223372036854775807L) {
                        isLive = true;
                    } else {
                        isLive = false;
                    }
                    state.isLive = isLive;
                    state.playbackState = isLive ? 7 : idle;
                    // An unprepared state is announced through notifyPrepared; a prepared one
                    // sends the new duration, position and live flag to its controller.
                    if (state.prepared) {
                        state.controller.update(state.duration, position.getPositionUs(), state.isLive);
                    } else {
                        state.notifyPrepared();
                    }
                    return;
                }
        }
    }
}
