package app.animation.state;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the main colours of an image: pixels are grouped by colour (4 bits per channel) and the
 * groups are listed by size, largest first.
 */
public final class Palette {
    public int[] swatchColors = new int[0];

    /** Fills swatchColors and returns how many colours it holds. */
    public int extract(Bitmap bitmap) {
        HashMap<Integer, Integer> counts = new HashMap<>();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pixel : pixels) {
            counts.merge(pixel & 0xFFF0F0F0, 1, Integer::sum);
        }
        swatchColors = counts.entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue())
                .mapToInt(Map.Entry::getKey).toArray();
        return swatchColors.length;
    }
}
