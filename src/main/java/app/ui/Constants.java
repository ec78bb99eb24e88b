/*
 * Holds one static int that the static initializer sets to zero.
 */
package app.ui;

public final class Constants {
    static {
        defaultValue = 0;
        new androidx.collection.ArrayMap<>();
    }

    public static final int defaultValue;
}
