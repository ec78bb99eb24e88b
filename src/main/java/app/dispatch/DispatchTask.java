/*
 * Runnable that holds a kind code and two untyped arguments. When run, it casts the arguments to
 * the types that kind implies and forwards them: a video size goes to the playback engine's
 * listeners, a ranking map to a notification controller, and a list to a delivery target. The
 * caller must pair each kind with matching argument types, or the cast fails with
 * ClassCastException when the task runs.
 */
package app.dispatch;

import android.service.notification.NotificationListenerService;

import app.callbacks.VideoSizeDispatcher;
import app.media.VideoSize;
import app.panel.NotificationController;
import app.playback.PlaybackEngine;
import app.report.ListDelivery;
import app.util.LayoutParamsHolder;

import java.util.List;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        // Kinds other than 0 and 1 all take the default list-delivery branch.
        switch (kind) {
            case 0:
                ResultDispatcher dispatcher = (ResultDispatcher) first;
                VideoSize videoSize = (VideoSize) second;
                PlaybackEngine.Listener listener = dispatcher.listener;
                int sdkInt = LayoutParamsHolder.sdkInt;
                listener.this$0.listeners.sendEvent(25, new VideoSizeDispatcher(videoSize, 1));
                return;
            case 1:
                NotificationController controller = (NotificationController) first;
                NotificationListenerService.RankingMap rankingMap = (NotificationListenerService.RankingMap) second;
                // The rankings are updated before refresh so that the refresh sees the new ranking
                // map.
                controller.rankings.update(rankingMap);
                controller.refresh();
                return;
            default:
                ListDelivery delivery = (ListDelivery) first;
                List list = (List) second;
                delivery.target.deliver(delivery.key, list);
                return;
        }
    }
}
