/*
 * Holds a mutable start and end pair with no check between them; toString prints, e.g.,
 * MutableRange(start=3, end=7).
 */
package codec2;

public final class MutableRange {
    public int end;
    public int start;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("MutableRange(start=");
        builder.append(this.start);
        builder.append(", end=");
        builder.append(this.end);
        builder.append(')');
        return builder.toString();
    }
}
