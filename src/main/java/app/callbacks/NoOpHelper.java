/*
 * Static helper whose single method has an empty body.
 */
package app.callbacks;

public final class NoOpHelper {
    public static void doNothing() {
    }
}
