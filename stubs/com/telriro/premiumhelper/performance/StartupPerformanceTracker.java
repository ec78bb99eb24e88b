/* Stand-in for the ads/billing helper SDK's startup timing (the SDK is not served). */
package com.telriro.premiumhelper.performance;

public final class StartupPerformanceTracker {
    private static final StartupPerformanceTracker INSTANCE = new StartupPerformanceTracker();
    public final StartupData b = new StartupData();

    public static final class a_2 {
        public static StartupPerformanceTracker a() {
            return INSTANCE;
        }
    }

    public static final class StartupData {
        public long phStartTimestamp;

        public void setPhStartTimestamp(long timestamp) {
            phStartTimestamp = timestamp;
        }
    }
}
