/*
 * Coroutine body that returns the SessionConfigs it was built with. create makes a fresh instance
 * carrying those same configs and ignores its value argument. invoke goes through create and runs
 * invokeSuspend at once, so the result is always the stored configs, not the value passed in.
 */
package settings;

import mn.f0_2;

@sn.e_2(c = "com.google.firebase.sessions.settings.SettingsCacheImpl$updateConfigs$2", f = "SettingsCache.kt", l = {}, m = "invokeSuspend")
public final class UpdateConfigsLambda extends sn.i_2 implements bo.p_2
{
    public final SessionConfigs configs;

    public UpdateConfigsLambda(SessionConfigs configs, qn.e_2<? super UpdateConfigsLambda> completion)
    {
        super(2, (qn.e_2) completion);
        this.configs = configs;
    }

    @Override
    public final qn.e_2<f0_2> create(Object value, qn.e_2<?> completion)
    {
        return (qn.e_2<f0_2>) (qn.e_2) new UpdateConfigsLambda(configs, (qn.e_2) completion);
    }

    @Override
    public final Object invoke(Object value, Object completion)
    {
        // value is still cast to SessionConfigs even though it is not used, so any other type
        // throws ClassCastException.
        return ((UpdateConfigsLambda) (Object) create((SessionConfigs)value, (qn.e_2)completion)).invokeSuspend(f0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        rn.a_2 coroutineSuspended = rn.a_2.COROUTINE_SUSPENDED;
        // mn.r_2.b is called on the incoming result before the stored configs are returned.
        mn.r_2.b(result);
        return configs;
    }
}
