/*
 * Runnable with two modes fixed by the constructor that built it. Mode 0 reports an input format
 * change, with its reuse evaluation, to the playback engine's analytics. Mode 1 records a
 * throwable as a non-fatal event for the crash reporter's current session. In mode 1 the event is
 * dropped when a crash is already being handled or no session is open; otherwise it is passed to
 * the controller's event writer.
 */
package app.dispatch;

import android.util.Log;

import app.crash.CrashController;
import app.crash.CrashHandler;
import app.crash.CrashReporter;
import app.crash.EventWriter;
import app.media.MediaFormat;
import app.playback.PlaybackEngine;
import app.playback.ReuseEvaluation;
import app.report.SessionEvent;
import app.util.LayoutParamsHolder;

import java.util.Collections;
import java.util.Map;

public final class ReportTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object fields;
    public ReportTask(ResultDispatcher owner, MediaFormat playerStatsUpdate, ReuseEvaluation videoSize) {
        this.kind = 0;
        this.first = owner;
        this.second = playerStatsUpdate;
        this.fields = videoSize;
    }

    public ReportTask(CrashReporter reporter, Throwable ex) {
        this.kind = 1;
        Map factories = Collections.EMPTY_MAP;
        this.first = reporter;
        this.second = ex;
        this.fields = factories;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object second = this.second;
        Object obj = this.first;
        switch (kind) {
            case 0:
                ResultDispatcher dispatcher = (ResultDispatcher) obj;
                MediaFormat update = (MediaFormat) second;
                ReuseEvaluation size = (ReuseEvaluation) this.fields;
                PlaybackEngine.Listener listener = dispatcher.listener;
                int sdkInt = LayoutParamsHolder.sdkInt;
                listener.this$0.analytics.onInputFormatChanged(update, size);
                return;
            default:
                CrashReporter reporter = (CrashReporter) obj;
                Throwable ex = (Throwable) second;
                Map factories = Collections.EMPTY_MAP;
                CrashController controller = reporter.controller;
                // The thread recorded is the one running this task, which need not be the thread
                // that raised the throwable.
                Thread thread = Thread.currentThread();
                controller.getClass();
                long currentTimeMillis = System.currentTimeMillis();
                CrashHandler handler = controller.handler;
                // A missing handler counts as not handling a crash, so the event is still written.
                if (handler == null || !handler.handlingCrash.get()) {
                    // Milliseconds are truncated to whole seconds, e.g. 12345 ms gives 12 s.
                    long seconds = currentTimeMillis / 1000;
                    String sessionId = controller.currentSessionId();
                    if (sessionId == null) {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null);
                        return;
                    }
                    String concat = "Persisting non-fatal event for session ".concat(sessionId);
                    SessionEvent event = new SessionEvent(sessionId, seconds, factories);
                    EventWriter writer = controller.writer;
                    writer.getClass();
                    // Level 2 is Log.VERBOSE, so the message is logged only when verbose logging
                    // is enabled for this tag.
                    if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                        Log.v("FirebaseCrashlytics", concat, null);
                    }
                    writer.persist(ex, thread, "error", event, false);
                    return;
                }
                return;
        }
    }
}
