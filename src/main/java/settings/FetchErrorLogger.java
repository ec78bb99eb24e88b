/*
 * Coroutine body that logs a failed remote-config fetch at error level. create makes a fresh
 * instance holding the message. invoke goes through create and runs invokeSuspend at once, which
 * calls mn.r_2.b on the incoming result, logs, and returns f0_2.a.
 */
package settings;

import android.util.Log;

import mn.f0_2;

@sn.e_2(c = "com.google.firebase.sessions.settings.RemoteSettings$updateSettings$2$2", f = "RemoteSettings.kt", l = {}, m = "invokeSuspend")
public final class FetchErrorLogger extends sn.i_2 implements bo.p_2
{
    public Object errorMessage;

    public FetchErrorLogger(int i, qn.e_2 completion)
    {
        super(i, completion);
    }

    @Override
    public final qn.e_2<f0_2> create(Object value, qn.e_2<?> completion)
    {
        // Each invocation gets its own instance, so separate calls never share an errorMessage.
        FetchErrorLogger logger = new FetchErrorLogger(2, completion);
        logger.errorMessage = value;
        return (qn.e_2<f0_2>) (qn.e_2) logger;
    }

    @Override
    public final Object invoke(Object value, Object completion)
    {
        // value must be a String; any other type throws ClassCastException before anything is
        // logged.
        return ((FetchErrorLogger) (Object) create((String)value, (qn.e_2)completion)).invokeSuspend(f0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        rn.a_2 coroutineSuspended = rn.a_2.COROUTINE_SUSPENDED;
        mn.r_2.b(result);
        // A null errorMessage is logged as the text "null".
        Log.e("FirebaseSessions", "Error failed to fetch the remote configs: " + (String) errorMessage);
        return f0_2.a;
    }
}
