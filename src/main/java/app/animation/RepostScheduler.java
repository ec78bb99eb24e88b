/*
 * Keeps pending notification rows by key and reposts one when a matching broadcast arrives. The
 * constructor registers a receiver for this class's action with a "repost" data scheme. On receipt
 * the receiver removes the row for the intent's "key" extra and posts repostHeadsUp for it on the
 * panel controller's handler. The context must be an MAccessibilityService, because the receiver
 * casts it to reach the panel.
 */
package app.animation;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.ArrayMap;

import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.stack.NotificationRow;

import app.panel.NotificationController;

public final class RepostScheduler {

  public final Context context;
  public final AlarmManager alarmManager;
  public final String evaluateAction;
  /**
   * Rows waiting for their broadcast, keyed by the same string the broadcast carries in its "key"
   * extra.
   */
  public final ArrayMap<String, NotificationRow> pendingRequests;
  public final EvaluateReceiver evaluateReceiver;

  public RepostScheduler(Context context) {
    this.pendingRequests = new ArrayMap<>();
    this.evaluateReceiver = new EvaluateReceiver();
    this.context = context;
    // The action is the class's simple name followed by ".EVALUATE". Because the filter also
    // requires the "repost" scheme, an intent without data in that scheme does not match.
    evaluateAction = RepostScheduler.class.getSimpleName() + ".EVALUATE";
    IntentFilter filter = new IntentFilter(evaluateAction);
    filter.addDataScheme("repost");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // From API 33 the overload that takes a flags value is used. Older versions use the
      // two-argument form.
      context.registerReceiver(evaluateReceiver, filter, 4);
    } else {
      context.registerReceiver(evaluateReceiver, filter);
    }

    alarmManager = (AlarmManager) context.getSystemService("alarm");
  }

  public final class EvaluateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
      RepostScheduler scheduler = RepostScheduler.this;
      if (scheduler.evaluateAction.equals(intent.getAction())) {
        String s = intent.getStringExtra("key");
        // Removing the entry makes each key fire at most once. A repeated or unknown key finds
        // null and is ignored.
        NotificationRow entry = scheduler.pendingRequests.remove(s);
        if (entry != null) {
          NotificationController controller =
              ((MAccessibilityService) scheduler.context).panelManager.panelView;
          int delayMillis = 0;
          // A zero delay still posts, so repostHeadsUp runs later from the handler's queue rather
          // than inside onReceive.
          controller.handler.postDelayed(() -> controller.repostHeadsUp(entry), delayMillis);
        }
      }
    }
  }
}
