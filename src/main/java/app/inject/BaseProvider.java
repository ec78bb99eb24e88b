/*
 * A Supplier under the name the injection providers here share.
 */
package app.inject;

import java.util.function.Supplier;

public interface BaseProvider<T> extends Supplier<T> {}
