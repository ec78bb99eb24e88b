/*
 * Supplies the shared pool of 2048-char arrays. The class chooses between two pools once, when it
 * is initialised, based on a system property. One pool reuses arrays up to a bound; the other
 * allocates a new array on every borrow.
 */
package codec2;

public final class CharArrayPool {
    public static final pool.Pool<char[]> CHAR_ARRAY_POOL;

    static {
        Boolean parsed = null;
        final Integer arraySize = 2048;
        String property = System.getProperty("ktor.internal.cio.disable.chararray.pooling");
        // An absent property leaves parsed null, so pooling stays on. Boolean.parseBoolean is true
        // only for "true" in any letter case, so any other text also keeps pooling.
        if (property != null) {
            parsed = Boolean.valueOf(Boolean.parseBoolean(property));
        }
        boolean poolingDisabled = false;
        if (parsed != null) {
            poolingDisabled = parsed.booleanValue();
        }
        CHAR_ARRAY_POOL = poolingDisabled ? new pool.UnpooledPool<char[]>() {
            @Override
            public final char[] borrow() {
                return new char[arraySize.intValue()];
            }
        } : new pool.BoundedPool<char[]>(4096) {
            @Override
            public final char[] newInstance() {
                return new char[arraySize.intValue()];
            }
        };
    }
}
