/*
 * Continuation object for SettingsCacheImpl.updateConfigs. When resumed, it stores the incoming
 * result, sets the top bit of stateFlags (Integer.MIN_VALUE), and calls owner.updateConfigs again
 * with null configs and itself as the continuation.
 */
package settings;

@sn.e_2(c = "com.google.firebase.sessions.settings.SettingsCacheImpl", f = "SettingsCache.kt", l = 98, m = "updateConfigs")
public final class UpdateConfigsContinuation extends sn.c_2
{
    public Object result;
    public int stateFlags;
    public final SettingsCacheImpl owner;

    public UpdateConfigsContinuation(SettingsCacheImpl owner, sn.c_2 completion)
    {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        this.result = result;
        stateFlags |= Integer.MIN_VALUE;
        return owner.updateConfigs(null, this);
    }
}
