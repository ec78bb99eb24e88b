/*
 * Maps the qs_icon_shape preference value to its shape drawable and tells which values are
 * premium-only; it also holds an edit-distance similarity measure for strings.
 */
package app.ui;

import com.welvelia.micontrolcenter.R;

/**
 * The quick-settings icon shapes ("qs_icon_shape" values) and their drawables; "none" draws no
 * shape (0). Only the plain circle and "none" are free.
 */
public final class IconShapes {

    public static int getShapeRes(String shape) {
        // A missing value draws the default circle, as does any unknown value in the switch below.
        if (shape == null) {
            return R.drawable.ic_qs_shape_circle;
        }
        switch (shape) {
            case "none":
                return 0;
            case "circle_outline":
                return R.drawable.ic_qs_shape_circle_outline;
            case "circle_dash":
                return R.drawable.ic_qs_shape_circle_dash;
            case "rect":
                return R.drawable.ic_qs_shape_rect;
            case "rect_outline":
                return R.drawable.ic_qs_shape_rect_outline;
            case "round_rect":
                return R.drawable.ic_qs_shape_round_rect;
            case "round_rect_outline":
                return R.drawable.ic_qs_shape_round_rect_outline;
            default:
                return R.drawable.ic_qs_shape_circle;
        }
    }

    /**
     * Only "circle" and "none" are free; every other value, null included, counts as premium.
     */
    public static boolean requiresPremium(String shape) {
        return !"circle".equals(shape) && !"none".equals(shape);
    }

    /** Similarity of two texts from 0 to 1: one minus the edit distance over the longer length. */
    public static double similarity(String a, String b) {
        int longer = Math.max(a.length(), b.length());
        // Two empty strings count as identical and return 1.0, which also avoids a division by
        // zero.
        if (longer == 0) {
            return 1.0;
        }
        // Only one row of the edit-distance table is kept: row[j] holds the cost of turning the
        // first i characters of a into the first j of b, starting at j insertions for i = 0.
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            // diagonal holds the previous row's value at j-1 before it is overwritten, and above
            // saves row[j] for the next column.
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                // Takes the cheapest of deletion, insertion or substitution, where substitution is
                // free when the characters match.
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1),
                        diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        // For example, kitten and sitting differ by 3 edits over a longer length of 7, giving 1 -
        // 3/7, about 0.571.
        return 1.0 - (double) row[b.length()] / longer;
    }
}
