package app.util;

import java.util.ArrayList;

/**
 * Recent samples of a property (values kept for speed estimates).
 */
public final class SampleBuffer {
    public final ArrayList<Float> samples = new ArrayList<>();
    public float[] values;
}
