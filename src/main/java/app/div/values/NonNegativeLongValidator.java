/*
 * Fills two unrelated roles in one class: as a ValueValidator it accepts a Long only when it is
 * zero or greater, and as a StreamExtractorFactory it returns a new one-element array holding a
 * FormatExtractor on each call.
 */
package app.div.values;

import com.yandex.div.internal.Assert;
import com.yandex.div.internal.parser.ValueValidator;

import formats.FormatExtractor;
import media.StreamExtractor;
import media.StreamExtractorFactory;

public final class NonNegativeLongValidator implements ValueValidator, StreamExtractorFactory {

    public final int type;

    public NonNegativeLongValidator(int type) {
        this.type = type;
    }

    /**
     * Builds the message as tag, then the value, then the delimiter, with no separators added, and
     * passes it to Assert.fail.
     */
    public static void reportError(long value, String tag, String delimiter) {
        Assert.fail(new StringBuilder(tag).append(value).append(delimiter).toString());
    }

    @Override
    public StreamExtractor[] createExtractors() {
        return new StreamExtractor[]{
            new FormatExtractor()
        };
    }

    @Override
    public boolean isValid(Object o) {
        final int type = this.type;
        Long v = (Long) o;
        // Both branches run the same check, so type never changes the result; a non-Long argument
        // throws ClassCastException at the cast, and null throws NullPointerException when
        // unboxed.
        switch (type) {
            case 1:
                return v >= 0L;
            default:
                return v >= 0L;
        }
    }
}
