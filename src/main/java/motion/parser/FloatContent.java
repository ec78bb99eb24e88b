/*
 * Parsed number element that caches a float and parses its text lazily, but only when the cached
 * value is NaN and the text is not empty. Built from a float, its text is empty, so the given
 * value is returned unchanged.
 */
package motion.parser;

public final class FloatContent extends ParserBase {
    public float value;

    public FloatContent(float value) {
        super(new char[0]);
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FloatContent)) {
            return false;
        }
        float f = getFloat();
        float f2 = ((FloatContent) obj).getFloat();
        // Two NaN values count as equal here, unlike with the == test below: NaN against NaN gives
        // true.
        if (Float.isNaN(f)) {
            if (Float.isNaN(f2)) {
                return true;
            }
        }
        if (f == f2) {
            return true;
        }
        return false;
    }

    @Override
    public final float getFloat() {
        // Parsing happens once; after that the cached value is no longer NaN, unless the text
        // itself parses to NaN.
        if (Float.isNaN(this.value) && this.chars.length != 0) {
            this.value = Float.parseFloat(content());
        }
        return this.value;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.value) + (super.hashCode() * 31);
    }

    @Override
    public final int getInt() {
        if (Float.isNaN(this.value) && this.chars.length != 0) {
            // Integer parsing throws NumberFormatException on text such as 1.5; a parsed integer
            // is cached as a float.
            this.value = Integer.parseInt(content());
        }
        return (int) this.value;
    }
}
