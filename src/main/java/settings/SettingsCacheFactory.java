/*
 * Provider that builds a new SettingsCacheImpl on each get. It uses a qn.h_2 context, a c1_2
 * object and the value from httpClientProvider, each fetched when get runs.
 */
package settings;

import ye.c1_2;

public final class SettingsCacheFactory implements af.b_2
{
    public final ln.a_2<qn.h_2> coroutineContextProvider;
    public final ln.a_2<c1_2> cacheProvider;
    public final af.d_2 httpClientProvider;

    public SettingsCacheFactory(af.c_2 coroutineContextProvider, af.d_2 cacheProvider, af.d_2 httpClientProvider)
    {
        this.coroutineContextProvider = coroutineContextProvider;
        this.cacheProvider = cacheProvider;
        this.httpClientProvider = httpClientProvider;
    }

    @Override
    public final Object get()
    {
        qn.h_2 coroutineContext = coroutineContextProvider.get();
        c1_2 cache = cacheProvider.get();
        // The cast means that value must be an f4.k_2, or ClassCastException is thrown.
        f4.k_2 httpClient = (f4.k_2)(httpClientProvider.get());

        return new SettingsCacheImpl(coroutineContext, cache, httpClient);
    }
}
