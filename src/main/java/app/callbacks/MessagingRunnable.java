/*
 * Dispatches on kind: 0 passes target and argument to wz1.a, 1 to ig_2.a, and any other kind
 * completes a TaskCompletionSource with the result of messaging.a().
 */
package app.callbacks;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import io.appmetrica.analytics.impl.ig_2;
import io.appmetrica.analytics.impl.jg_2;
import io.appmetrica.analytics.impl.tg_2;

import yads.j5_2;
import yads.wz1;

public final class MessagingRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public MessagingRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch (kind) {
            case 0:
                wz1.a((wz1) target, (j5_2) argument);
                return;
            case 1:
                ig_2.a((jg_2) target, (tg_2) argument);
                return;
            default:
                {
                    FirebaseMessaging messaging = (FirebaseMessaging) target;
                    TaskCompletionSource source = (TaskCompletionSource) argument;
                    // A null messaging object throws here, outside the try, so that failure is not
                    // reported through the task.
                    messaging.getClass();
                    // An exception from the call is set on the task as a failure instead of
                    // escaping run.
                    try {
                        source.setResult(messaging.a());
                    } catch (Exception e) {
                        source.setException(e);
                    }
                    return;
                }
        }
    }
}
