/*
 * A combiner that ignores the config and returns the running Long unchanged, so a fold with it
 * yields the initial value.
 */
package animation;

public final class LongValueExtractor implements AnimConfigList.Combiner<Long>
{
    @Override
    public final Object combine(AnimConfig animConfig, Object value)
    {
        return (long)((Long)value);
    }
}
