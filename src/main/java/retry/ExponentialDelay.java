/*
 * Computes baseDelayMs × 2^(attempt−1), truncated to a long and never above 2000.
 */
package retry;

public final class ExponentialDelay implements DelayProvider {
    public final long baseDelayMs;

    public ExponentialDelay(long baseDelayMs) {
        this.baseDelayMs = baseDelayMs;
    }

    @Override
    public final long computeDelay(int attempt) {
        // Doubles with each attempt, capped at 2000 ms.
        long pow = (long) (Math.pow(2.0d, attempt - 1) * this.baseDelayMs);
        long maxDelay = 2000L;
        // E.g. with base 300: attempt 1 gives 300, 3 gives 1200, and 4 gives 2400, capped to 2000;
        // attempt 0 gives 150.
        return pow > maxDelay ? maxDelay : pow;
    }
}
