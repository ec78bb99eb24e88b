/*
 * Provider that chooses what to build by providerId. Id 0 gives a LocalSettings built from
 * delegate.a as a Context, and any other id gives a ye.l_2 built from delegate.a cast to ie.b_2.
 * Each get builds a new object.
 */
package settings;

import android.content.Context;

public final class ProviderFactory implements af.b_2
{
    public final int providerId;
    public final af.c_2 delegate;

    public ProviderFactory(af.c_2 delegate, int providerId)
    {
        this.providerId = providerId;
        this.delegate = delegate;
    }

    @Override
    public final Object get()
    {
        switch (providerId) {
            case 0:
                return new LocalSettings((Context)(delegate.a));
            default:
                return new ye.l_2((ie.b_2)(delegate.a));
        }
    }
}
