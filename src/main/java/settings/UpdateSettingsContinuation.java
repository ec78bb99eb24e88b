/*
 * Continuation object for SessionsSettings.updateSettings. When resumed, it stores the incoming
 * result, sets the top bit of stateFlags, and calls owner.updateSettings with itself. The
 * sessionsSettings field is separate from owner and is never set here.
 */
package settings;

@sn.e_2(c = "com.google.firebase.sessions.settings.SessionsSettings", f = "SessionsSettings.kt", l = {98, 99}, m = "updateSettings")
public final class UpdateSettingsContinuation extends sn.c_2
{
    public SessionsSettings sessionsSettings;
    public Object result;
    public int stateFlags;
    public final SessionsSettings owner;

    public UpdateSettingsContinuation(SessionsSettings owner, sn.c_2 completion)
    {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result)
    {
        this.result = result;
        stateFlags |= Integer.MIN_VALUE;
        return owner.updateSettings(this);
    }
}
