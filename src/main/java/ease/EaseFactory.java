package ease;

/**
 * Builds Folme ease styles. Style -2 is the physical spring: factors {damping ratio, response in
 * seconds}.
 */
public final class EaseFactory {
    public static final int SPRING = -2;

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
}
