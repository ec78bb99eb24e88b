/*
 * Runnable that defers one of three calls chosen by a kind code. It reports decoder counters as
 * disabled to the playback engine's analytics, hands both arguments to a static helper, or, for
 * any other kind, applies a LongSparseArray to a LongStateHolder.
 */
package app.dispatch;

import android.util.LongSparseArray;

import app.playback.DecoderCounters;
import app.playback.PlaybackEngine;
import app.state.LongStateHolder;
import app.util.LayoutParamsHolder;

import com.applovin.impl.n2_2;

public final class ListenerTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public ListenerTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ResultDispatcher dispatcher = (ResultDispatcher) this.first;
                DecoderCounters counters = (DecoderCounters) this.second;
                // Entering the counters' monitor waits for any thread holding it and makes writes
                // done under that lock visible before the counters are reported.
                synchronized (counters) {
                }
                PlaybackEngine.Listener listener = dispatcher.listener;
                int sdkInt = LayoutParamsHolder.sdkInt;
                listener.this$0.analytics.onDisabled(counters);
                return;
            case 1:
                n2_2.f((n2_2) this.first, (com.applovin.impl.sdk.ad.b_2) this.second);
                return;
            default:
                LongStateHolder.Updater.apply((LongStateHolder) this.first, (LongSparseArray) this.second);
                return;
        }
    }
}
