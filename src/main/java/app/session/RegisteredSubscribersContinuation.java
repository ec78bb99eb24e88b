/*
 * Holds the suspended state of the coroutine that gathers registered session subscribers, so the
 * owner's suspending method can resume where it stopped. The fields keep its locals across
 * suspension points, and result receives the value passed back in.
 */
package app.session;

import com.google.firebase.sessions.api.FirebaseSessionsDependencies;

import hr.d_2;

import java.util.Iterator;
import java.util.Map;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import app.session.c_2;

@DebugMetadata(f = "FirebaseSessionsDependencies.kt", l = {110}, m = "getRegisteredSubscribers$com_google_firebase_firebase_sessions", c = "com.google.firebase.sessions.api.FirebaseSessionsDependencies")
public final class RegisteredSubscribersContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final FirebaseSessionsDependencies owner;
    public Map subscribers;
    public Map registeredMap;
    public d_2 dependencies;
    public Iterator subscriberIterator;
    public c_2.a_2 subscriberEntry;
    public Object firstResult;

    public RegisteredSubscribersContinuation(final FirebaseSessionsDependencies sessionsdependencies, final ContinuationImpl c) {
        super(c);
        owner = sessionsdependencies;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        result = o;
        // Setting the sign bit marks this call as a resumption. The owner's method then reuses
        // this continuation instead of allocating a new one, and continues from the stored label.
        label |= Integer.MIN_VALUE;
        return owner.getRegisteredSubscribers$com_google_firebase_firebase_sessions(this);
    }
}
