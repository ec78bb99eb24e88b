/*
 * Adds no methods to BaseProvider; ScopedProvider.of accepts this type for wrapping.
 */
package app.inject;

public interface ProviderDelegate<T> extends BaseProvider<T> {
}
