package util;

public final class ManagerRegistry {
    public static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }
}
