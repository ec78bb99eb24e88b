/*
 * Runnable that defers one of three calls selected by a kind code. Kind 0 reports enabled decoder
 * counters to the playback engine's analytics, kind 1 passes a ViewGroup and a View to a static
 * helper, and any other kind applies Settings to a CrashReporter. Arguments are cast only when
 * run, so each must match its kind.
 */
package app.dispatch;

import android.view.View;
import android.view.ViewGroup;

import app.config.Settings;
import app.crash.CrashReporter;
import app.playback.DecoderCounters;
import app.playback.PlaybackEngine;
import app.util.LayoutParamsHolder;

import yads.nk3;

public final class ViewTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public ViewTask(int kind, Object first, Object second) {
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
                DecoderCounters counters = (DecoderCounters) second;
                PlaybackEngine.Listener listener = dispatcher.listener;
                int sdkInt = LayoutParamsHolder.sdkInt;
                listener.this$0.analytics.onEnabled(counters);
                return;
            case 1:
                nk3.a((ViewGroup) first, (View) second);
                return;
            default:
                ((CrashReporter) first).applySettings((Settings) second);
                return;
        }
    }
}
