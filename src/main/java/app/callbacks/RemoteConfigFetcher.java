/*
 * Two callbacks share an owner and a task: invoke passes them with its argument to kb0.a, and then
 * finishes one connection attempt of a Remote Config owner. then takes the HttpURLConnection
 * produced by the stored task, reads its streams and status code, and on status 200 runs the
 * owner's setup calls. Its finally block closes out the attempt whatever happened; when no
 * exception escapes, the fields f and g are cleared and an already-completed Task with a null
 * result is returned.
 */
package app.callbacks;

import android.util.Log;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.e_2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;

import app.config.FetchStatus;
import app.config.HttpFailure;

import yads.af_2;
import yads.kb0;
import yads.le2;
import yads.mf1;
import yads.ye_2;

public final class RemoteConfigFetcher implements mf1, Continuation {
    public final Object owner;
    public final Object task;

    public RemoteConfigFetcher(Object owner, Object task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void invoke(Object o) {
        kb0.a((ye_2) owner, (le2) task, (af_2) o);
    }

    @Override
    public Object then(Task task) {
        boolean doh;
        com.google.firebase.remoteconfig.internal.d_2 owner = (com.google.firebase.remoteconfig.internal.d_2) this.owner;
        Task fetchTask = (Task) this.task;
        Clock clock = owner.p;
        Integer statusCode = null;
        InputStream inputStream = null;
        InputStream errorStream = null;
        try {
            // A failed connection task becomes an IOException so it takes the same catch path as a
            // network error, with no status code read.
            if (!fetchTask.isSuccessful()) {
                errorStream = null;
                statusCode = null;
                throw new IOException((Exception) fetchTask.getException());
            }

            owner.f = (HttpURLConnection) fetchTask.getResult();
            inputStream = owner.f.getInputStream();
            errorStream = owner.f.getErrorStream();
            statusCode = owner.f.getResponseCode();
            if (statusCode == 200) {
                synchronized (owner) {
                    owner.c = 8;
                }
                owner.q.e(0, e_2.f);
                owner.g = owner.j(owner.f);
                owner.g.c();
            }
        } catch (IOException e) {
            // When owner.e is set, c is given 8 just as on status 200; otherwise the failure is
            // only logged.
            if (owner.e) {
                synchronized (owner) {
                    owner.c = 8;
                }
            } else {
                Log.d("FirebaseRemoteConfig", "Exception connecting to real-time RC backend. Retrying the connection...", e);
            }
        } finally {
            // Runs on every exit; on a rethrown error the connection fields are left set
            owner.b(inputStream, errorStream);
            synchronized (owner) {
                owner.b = false;
            }

            // doh is true unless owner.e is set or a status code was read that d rejects; e.g. a
            // failed task leaves statusCode null, so with e false doh is true.
            doh = owner.e || (statusCode != null && !com.google.firebase.remoteconfig.internal.d_2.d(statusCode)) ? false : true;
            // When doh is true, k receives the current time from the owner's clock.
            if (doh) {
                owner.k(new Date(clock.currentTimeMillis()));
            }
            // A rejected non-200 status is reported through g as an HttpFailure whose message
            // carries the code, e.g. "HTTP status code: 503", or for 403 comes from d_2.f on the
            // error stream; every other outcome calls h.
            if (!doh && statusCode != null && statusCode != 200) {
                String mesg = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d", statusCode);
                if (statusCode == 403) {
                    mesg = com.google.firebase.remoteconfig.internal.d_2.f(owner.f.getErrorStream());
                }
                FetchStatus.Code code = FetchStatus.Code.UNKNOWN;
                owner.g(new HttpFailure(statusCode, mesg, 0));
            } else {
                owner.h();
            }
        }

        owner.f = null;
        owner.g = null;
        return Tasks.forResult(null);
    }
}
