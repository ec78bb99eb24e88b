/*
 * Two callbacks share a config object and a fetch time: invoke passes them with its argument to
 * kb0.c, and then records the outcome of a finished Task in the preferences of the config's store.
 * Every path of then returns the same task unchanged, so later continuations see the original
 * result.
 */
package app.callbacks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.e_2;

import java.util.Date;

import app.config.ThrottleException;

import yads.af_2;
import yads.kb0;
import yads.mf1;
import yads.pa0;
import yads.ye_2;

public final class FetchResultHandler implements mf1, Continuation {
    public final Object config;
    public final Object fetchTime;

    public FetchResultHandler(Object config, Object fetchTime) {
        this.config = config;
        this.fetchTime = fetchTime;
    }

    @Override
    public void invoke(Object o) {
        kb0.c((ye_2) config, (pa0) fetchTime, (af_2) o);
    }

    @Override
    public Object then(Task task) {
        com.google.firebase.remoteconfig.internal.c_2 config = (com.google.firebase.remoteconfig.internal.c_2) this.config;
        Date fetchTime = (Date) this.fetchTime;
        // getClass() only makes a null config fail here with a NullPointerException.
        config.getClass();
        // Success writes status -1 and the fetch time in epoch milliseconds, under store.b's
        // monitor like the other status writes.
        if (task.isSuccessful()) {
            e_2 store = config.h;
            synchronized (store.b) {
                store.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
                return task;
            }
        }
        Exception exception = task.getException();
        // A failed task with no exception leaves the stored status untouched.
        if (exception == null) {
            return task;
        }
        // A ThrottleException is stored as status 2 and any other exception as status 1; neither
        // changes the stored fetch time.
        if (exception instanceof ThrottleException) {
            e_2 store = config.h;
            synchronized (store.b) {
                store.a.edit().putInt("last_fetch_status", 2).apply();
                return task;
            }
        }
        e_2 store = config.h;
        synchronized (store.b) {
            store.a.edit().putInt("last_fetch_status", 1).apply();
            return task;
        }
    }
}
