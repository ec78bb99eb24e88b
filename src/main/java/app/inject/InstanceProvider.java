/*
 * Provider that returns the one instance it was built with on every get; of rejects null with a
 * NullPointerException.
 */
package app.inject;

public final class InstanceProvider<T> implements ProviderDelegate<T> {
    public final T instance;

    public InstanceProvider(T instance) {
        this.instance = instance;
    }

    @SuppressWarnings("unchecked")
    public static <T> InstanceProvider<T> of(T instance) {
        if (instance == null) {
            throw new NullPointerException("instance cannot be null");
        }
        return new InstanceProvider<>(instance);
    }

    @Override
    public final T get() {
        return this.instance;
    }
}
