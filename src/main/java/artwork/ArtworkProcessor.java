package artwork;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the background colour of a media player from its artwork: the most common colour of a
 * small copy of the image, passing over black and white when another colour covers enough of it.
 */
public final class ArtworkProcessor {

    public static int findBackgroundColor(Bitmap artwork) {
        Bitmap small = Bitmap.createScaledBitmap(artwork, 24, 24, true);
        // Colours are grouped by their top 4 bits per channel; each group keeps a count and sums.
        HashMap<Integer, long[]> groups = new HashMap<>();
        for (int x = 0; x < small.getWidth(); x++) {
            for (int y = 0; y < small.getHeight(); y++) {
                int pixel = small.getPixel(x, y);
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
                long[] group = groups.get((r >> 4) << 8 | (g >> 4) << 4 | (b >> 4));
                if (group == null) {
                    group = new long[4];
                    groups.put((r >> 4) << 8 | (g >> 4) << 4 | (b >> 4), group);
                }
                group[0]++;
                group[1] += r;
                group[2] += g;
                group[3] += b;
            }
        }
        long[] dominant = null;
        long[] dominantColored = null;
        for (Map.Entry<Integer, long[]> entry : groups.entrySet()) {
            long[] group = entry.getValue();
            if (dominant == null || group[0] > dominant[0]) {
                dominant = group;
            }
            if (!isBlackOrWhite(colorOf(group)) && (dominantColored == null || group[0] > dominantColored[0])) {
                dominantColored = group;
            }
        }
        if (dominant == null) {
            return Color.WHITE;
        }
        // A black or white majority gives way to a colour that covers at least 2.5% of the image.
        if (isBlackOrWhite(colorOf(dominant)) && dominantColored != null
                && dominantColored[0] >= small.getWidth() * small.getHeight() * 0.025f) {
            return colorOf(dominantColored);
        }
        return colorOf(dominant);
    }

    private static int colorOf(long[] group) {
        return Color.rgb((int) (group[1] / group[0]), (int) (group[2] / group[0]), (int) (group[3] / group[0]));
    }

    private static boolean isBlackOrWhite(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        return hsl[2] <= 0.08f || hsl[2] >= 0.90f;
    }
}
