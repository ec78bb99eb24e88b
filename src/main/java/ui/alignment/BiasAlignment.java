/*
 * Maps a bias from -1 to 1 on each axis to a pixel offset inside the free space. The offset is the
 * free space halved, then multiplied by bias plus one and rounded. The horizontal bias is mirrored
 * when the layout is not left-to-right. The nested Horizontal and Vertical classes apply the same
 * rule to one int axis through ValueCheck.computeOffset. Equality and hashing compare biases with
 * Float semantics.
 */
package ui.alignment;

import layout.LayoutDirection;

import text.StringBuilders;

public final class BiasAlignment implements Alignment {
    public final float horizontalBias;
    public final float verticalBias;

    public BiasAlignment(float f, float f2) {
        this.horizontalBias = f;
        this.verticalBias = f2;
    }

    @Override
    public final long align(long size, long space, LayoutDirection layoutDirection) {
        // Half of the vertical free space, taken from the low halves. For a height of 20 in a
        // space of 100 this is 40, so a vertical bias of -1, 0 or 1 gives 0, 40 or 80.
        float f = (((int) (4294967295L & space)) - ((int) (size & 4294967295L))) / 2.0f;
        LayoutDirection ltr = LayoutDirection.Ltr;
        float bias = this.horizontalBias;
        // Negating the bias flips start and end in right-to-left layouts, so START (-1) lands at
        // the right edge.
        if (layoutDirection != ltr) {
            bias = -1 * bias;
        }

        // For a width of 30 in a space of 130 the half gap is 50. A bias of -1 mirrored to 1 in
        // right-to-left layouts then gives 2 × 50 = 100.
        float horizontalOffset = (bias + 1) * ((((int) (space >> 32)) - ((int) (size >> 32))) / 2.0f);
        float verticalOffset = (1 + this.verticalBias) * f;
        int x = Math.round(horizontalOffset);
        // The mask keeps a negative y from sign-extending into the high half. Otherwise y = -5
        // would set all 32 upper bits and overwrite x when the two are ORed.
        long y = Math.round(verticalOffset) & 4294967295L;
        // x goes into the high 32 bits, y into the low 32 bits
        return y | ((long) x << 32);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BiasAlignment)) {
            return false;
        }
        BiasAlignment other = (BiasAlignment) obj;
        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which keeps
        // equals consistent with Float.hashCode.
        if (Float.compare(this.horizontalBias, other.horizontalBias) != 0) {
            return false;
        }
        return Float.compare(this.verticalBias, other.verticalBias) == 0;
    }

    @Override
    public final int hashCode() {
        // Combined as 31 × hash(horizontal) + hash(vertical), so swapping the two biases usually
        // changes the hash.
        int result = Float.hashCode(this.horizontalBias) * 31;
        return Float.hashCode(this.verticalBias) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BiasAlignment(horizontalBias=");
        sb.append(this.horizontalBias);
        sb.append(", verticalBias=");
        return StringBuilders.appendAndBuild(sb, this.verticalBias, ')');
    }

    public static final class Horizontal {
        public final float bias;

        public Horizontal(float f) {
            this.bias = f;
        }

        /**
         * Same rule as the horizontal half of the outer align. With a size of 10 in a space of 50
         * the half gap is 20, so biases -1, 0 and 1 give 0, 20 and 40 in left-to-right layouts.
         */
        public final int align(int size, int space, LayoutDirection layoutDirection) {
            LayoutDirection ltr = LayoutDirection.Ltr;
            float bias = this.bias;
            if (layoutDirection != ltr) {
                bias = -1 * bias;
            }
            float value = ((space - size) / 2.0f);
            return ValueCheck.computeOffset(1, bias, value);
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof BiasAlignment.Horizontal)) {
                return false;
            }
            BiasAlignment.Horizontal other = (BiasAlignment.Horizontal) obj;
            return Float.compare(this.bias, other.bias) == 0;
        }

        @Override
        public final int hashCode() {
            return Float.hashCode(this.bias);
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder("Horizontal(bias=");
            return StringBuilders.appendAndBuild(sb, this.bias, ')');
        }
    }

    public static final class Vertical implements Alignment.Arrangement {
        public final float bias;

        public Vertical(float f) {
            this.bias = f;
        }

        /**
         * The vertical axis ignores layout direction, so a bias of -1 always means the top.
         */
        @Override
        public final int align(int size, int space) {
            float f = ((space - size) / 2.0f);
            return ValueCheck.computeOffset(1, this.bias, f);
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof BiasAlignment.Vertical)) {
                return false;
            }
            BiasAlignment.Vertical other = (BiasAlignment.Vertical) obj;
            return Float.compare(this.bias, other.bias) == 0;
        }

        @Override
        public final int hashCode() {
            return Float.hashCode(this.bias);
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder("Vertical(bias=");
            return StringBuilders.appendAndBuild(sb, this.bias, ')');
        }
    }
}
