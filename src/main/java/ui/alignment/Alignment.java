/*
 * Places content of one size inside a larger space and returns the offset. The two-axis form packs
 * width and height into one long and takes the layout direction, while Arrangement works on a
 * single axis with plain ints. Presets holds standard bias values: -1 means start or top, 0 means
 * centre, and 1 means end or bottom.
 */
package ui.alignment;

import layout.LayoutDirection;

public interface Alignment {

    public interface Arrangement {

        int align(int size, int space);
    }

    public final class Presets {
        /**
         * The first argument is the horizontal bias and the second is the vertical bias.
         */
        public static final BiasAlignment BOTTOM_CENTER = new BiasAlignment(0.0f, 1.0f);
        public static final BiasAlignment BOTTOM_END = new BiasAlignment(1.0f, 1.0f);
        public static final BiasAlignment BOTTOM_START = new BiasAlignment(-1.0f, 1.0f);
        public static final BiasAlignment.Horizontal CENTER_HORIZONTAL = new BiasAlignment.Horizontal(0.0f);
        public static final BiasAlignment CENTER_END = new BiasAlignment(1.0f, 0.0f);
        public static final BiasAlignment CENTER_START = new BiasAlignment(-1.0f, 0.0f);
        public static final BiasAlignment.Vertical CENTER_VERTICAL = new BiasAlignment.Vertical(0.0f);
        public static final BiasAlignment CENTER = new BiasAlignment(0.0f, 0.0f);
        public static final BiasAlignment.Horizontal END = new BiasAlignment.Horizontal(1.0f);
        public static final BiasAlignment.Vertical TOP = new BiasAlignment.Vertical(-1.0f);
        public static final BiasAlignment.Horizontal START = new BiasAlignment.Horizontal(-1.0f);
        public static final BiasAlignment TOP_CENTER = new BiasAlignment(0.0f, -1.0f);
        public static final BiasAlignment TOP_END = new BiasAlignment(1.0f, -1.0f);
        public static final BiasAlignment.Vertical BOTTOM = new BiasAlignment.Vertical(1.0f);
        public static final BiasAlignment TOP_START = new BiasAlignment(-1.0f, -1.0f);
    }

    /**
     * In BiasAlignment, the sizes and the result hold the horizontal value in the high 32 bits and
     * the vertical value in the low 32 bits.
     */
    long align(long size, long space, LayoutDirection layoutDirection);
}
