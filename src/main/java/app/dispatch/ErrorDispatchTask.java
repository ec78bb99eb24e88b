/*
 * Runnable that defers an error-related call chosen by a kind code. Kind 0 reports an exception as
 * a codec error to the analytics of the PlaybackEngine behind a ResultDispatcher. Kind 1 and every
 * other kind pass both stored arguments to a static helper. The stored objects are cast only when
 * run, so they must match the kind.
 */
package app.dispatch;

import android.content.Context;

import app.playback.PlaybackEngine;
import app.util.LayoutParamsHolder;

import com.applovin.impl.f6_2;
import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.n2_2;

public final class ErrorDispatchTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public ErrorDispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                ResultDispatcher dispatcher = (ResultDispatcher) first;
                Exception exception = (Exception) second;
                PlaybackEngine.Listener listener = dispatcher.listener;
                int sdkInt = LayoutParamsHolder.sdkInt;
                listener.this$0.analytics.onCodecError(exception);
                return;
            case 1:
                f6_2.e((f6_2) first, (MaxErrorImpl) second);
                return;
            default:
                n2_2.e((n2_2) first, (Context) second);
                return;
        }
    }
}
