package timing;

/**
 * The value an animation controller computed last.
 */
public final class FrameHandle {
    public double value;
}
