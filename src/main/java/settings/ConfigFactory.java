/*
 * Provider that builds a new SettingsFetcher on each get. It uses the object from settingsProvider
 * and the value in coroutineContext.a.
 */
package settings;

public final class ConfigFactory implements af.b_2
{
    public final ln.a_2<ye.b_2> settingsProvider;
    public final af.c_2 coroutineContext;

    public ConfigFactory(af.c_2 coroutineContext, af.d_2 settingsProvider)
    {
        this.settingsProvider = settingsProvider;
        this.coroutineContext = coroutineContext;
    }

    @Override
    public final Object get()
    {
        ye.b_2 settings = settingsProvider.get();
        // If coroutineContext.a holds any other type, this cast throws ClassCastException.
        qn.h_2 context = (qn.h_2)(coroutineContext.a);
        return new SettingsFetcher(settings, context);
    }
}
