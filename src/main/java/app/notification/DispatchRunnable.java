/*
 * Wraps one of several fixed deferred calls so it can be posted as a Runnable. The constructor
 * captures a kind code and two objects, and run() casts the objects to the types that kind expects
 * before making the call. Kinds 0 to 4 each pass the pair to a single call. Every other kind tells
 * every listener of a Dispatcher about an operation while holding that dispatcher's lock. A kind
 * paired with the wrong objects fails only when run() executes, with a ClassCastException.
 */
package app.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ImageView;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.l8_2;
import com.applovin.impl.sdk.utils.ImageViewUtils;

import dispatch.DispatchListener;
import dispatch.Dispatcher;

import java.util.ArrayList;
import java.util.Iterator;

import ops.Operation;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchRunnable(int k, Object a, Object b) {
        this.kind = k;
        this.first = a;
        this.second = b;
    }

    // Each kind runs a different deferred call on the two captured objects.
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                PendingIntent pendingIntent = (PendingIntent) first;
                Object[] args = new Object[1];
                args[0] = (CancelListener) second;
                // The listener is wrapped in a one-element Object array as the argument list, and
                // the PendingIntent method is named by string.
                org.lsposed.hiddenapibypass.i_2.a(PendingIntent.class, pendingIntent, "removeCancelListener", args);
                return;
            }
            case 1:
                AppLovinFullscreenActivity.c((AppLovinFullscreenActivity) first, (Long) second);
                return;
            case 2:
                l8_2.b((l8_2) first, (String) second);
                return;
            case 3:
                ImageViewUtils.b((ImageView) first, (Bitmap) second);
                return;
            case 4:
                com.vungle.ads.internal.ui.i_2.j((com.vungle.ads.internal.ui.i_2) first, (WebView) second);
                return;
            default: {
                Dispatcher dispatcher = (Dispatcher) first;
                Operation op = (Operation) second;
                // Holding dispatcher.lock while iterating keeps the walk in step with any code
                // that changes the list under the same lock. An unsynchronized change during the
                // loop would make the ArrayList iterator throw ConcurrentModificationException.
                synchronized (dispatcher.lock) {
                    Iterator<DispatchListener> it = ((ArrayList<DispatchListener>) dispatcher.listeners).iterator();
                    while (it.hasNext()) {
                        it.next().onDispatched(op, false);
                    }
                }
                return;
            }
        }
    }
}
