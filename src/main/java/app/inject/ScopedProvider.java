/*
 * Memoizes a delegate. The first get calls it once under the instance lock and caches the result,
 * and later gets return the cached value without locking.
 */
package app.inject;

public final class ScopedProvider<T> implements BaseProvider<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile Object value;
    public volatile ProviderDelegate<T> delegate;

    public ScopedProvider() {
    }

    @SuppressWarnings("unchecked")
    public static <P extends ProviderDelegate<T>, T> BaseProvider<T> of(P delegate) {
        // A delegate that is already a ScopedProvider is returned as it is rather than wrapped
        // twice.
        if ((Object) delegate instanceof ScopedProvider) {
            return delegate;
        }
        final ScopedProvider<T> provider = new ScopedProvider<>();
        provider.value = UNINITIALIZED;
        provider.delegate = delegate;
        return provider;
    }

    @SuppressWarnings("unchecked")
    @Override public final T get() {
        Object result  = value;
        // The volatile read outside the lock skips locking once a value is set; the read inside
        // the lock picks up a result another thread stored first.
        if (result == UNINITIALIZED) synchronized (this) {
            result = value;
            if (result == UNINITIALIZED) {
                result = delegate.get();

                // A recursive call may already have stored a different value.
                Object currentValue = value;
                if (currentValue != UNINITIALIZED && currentValue != result) {
                    throw new IllegalStateException("Scoped provider was invoked recursively "
                        + "returning different results: " + currentValue + " & " + result + ". "
                        + "This is likely due to a circular dependency.");
                }

                // A null result is cached too, since null differs from UNINITIALIZED, so the
                // delegate is not called again.
                value = result;

                // Null out the reference to the delegate since we will no longer call it.
                delegate = null;
            }
        }
        return (T) result;
    }
}
