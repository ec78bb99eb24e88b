/*
 * Wraps one value, which may be null; EMPTY is a shared instance holding null.
 */
package app.util2;

public final class Optional<T> {
    public final static Optional EMPTY = new Optional<>(null);
    public final T value;


    public Optional(T value) {
        this.value = value;
    }
}
