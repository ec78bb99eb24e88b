/*
 * Provider that builds a new SessionsSettings on each get, from two SettingsSource objects fetched
 * from their providers.
 */
package settings;

public final class SessionsSettingsFactory implements af.b_2
{
    public final ln.a_2<SettingsSource> sourceProvider;
    public final af.d_2 dependencyProvider;

    public SessionsSettingsFactory(af.d_2 sourceProvider, af.d_2 dependencyProvider)
    {
        this.sourceProvider = sourceProvider;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public final Object get()
    {
        SettingsSource sourceSettings = sourceProvider.get();
        // The second source is cast, so a provider that returns something other than a
        // SettingsSource throws ClassCastException here.
        SettingsSource dependencySettings = (SettingsSource)(dependencyProvider.get());
        return new SessionsSettings(sourceSettings, dependencySettings);
    }
}
