package app.inject;

import app.supply.Supplier;

/**
 * A Supplier for injected values that adds no methods of its own.
 */
public interface BaseProvider<T> extends Supplier<T> {}
