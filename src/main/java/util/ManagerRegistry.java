package util;

public final class ManagerRegistry {
    /** Clamps to 0..1 (a switch thumb's position). */
    public static float constrain(float amount) {
        return amount < 0f ? 0f : Math.min(amount, 1f);
    }
}
