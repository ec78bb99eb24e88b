/*
 * Maps an attempt number to a delay length as a long.
 */
package retry;

public interface DelayProvider {
    long computeDelay(int attempt);
}
