/*
 * Provider that builds a new RemoteSettings on each get. Each of its five inputs is taken from its
 * own provider at that moment, in the order the constructor lists them. The store comes through
 * af.d_2.get and is cast to SettingsValues.
 */
package settings;

import ye.c1_2;

public final class RemoteSettingsFactory implements af.b_2
{
    public final ln.a_2<c1_2> clientProvider;
    public final ln.a_2<je.d_2> eventsProvider;
    public final ln.a_2<ye.b_2> settingsProvider;
    public final ln.a_2<SettingsLoader> cacheProvider;
    public final af.d_2 storeProvider;

    public RemoteSettingsFactory(af.d_2 clientProvider, af.c_2 eventsProvider, af.d_2 settingsProvider,
                                 af.d_2 cacheProvider, af.d_2 storeProvider)
    {
        this.clientProvider = clientProvider;
        this.eventsProvider = eventsProvider;
        this.settingsProvider = settingsProvider;
        this.cacheProvider = cacheProvider;
        this.storeProvider = storeProvider;
    }

    @Override
    public final Object get()
    {
        c1_2 client = clientProvider.get();
        je.d_2 events = eventsProvider.get();
        ye.b_2 settings = settingsProvider.get();
        SettingsLoader loader = cacheProvider.get();
        // If the store provider returns a type other than SettingsValues, get throws
        // ClassCastException here, after the other four providers have already been called.
        SettingsValues values = (SettingsValues)storeProvider.get();
        return new RemoteSettings(client, events, settings, loader, values);
    }
}
