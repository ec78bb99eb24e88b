package ease;

/**
 * Builds Folme ease styles. Style -2 is the physical spring: factors {damping ratio, response in
 * seconds}.
 */
public final class EaseFactory {
    public static final int SPRING = -2;

    /** The ease of a property that no config gives one. */
    public static final EaseStyle DEFAULT = getStyle(new float[]{0.95f, 0.35f}, SPRING);

    public static final class EaseStyle {
        public final int style;
        public final float[] factors;

        public EaseStyle(int style, float[] factors) {
            this.style = style;
            this.factors = factors;
        }
    }

    public static EaseStyle getStyle(float[] factors, int style) {
        return new EaseStyle(style, factors);
    }

    /** True for a physical style (the spring), which carries a speed. */
    public static boolean isOn(int style) {
        return style == SPRING;
    }
}
