/*
 * Gives Views two colour properties, chosen by the foreground flag, whose int value is read from
 * and written as a ColorDrawable.
 */
package app.property;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Colour properties of a View: its foreground tint layer and its background colour.
 */
public final class ViewColorProperties {
    public static final IntAnimProperty<View> FOREGROUND = new ColorProperty("foreground", true);
    public static final IntAnimProperty<View> BACKGROUND = new ColorProperty("background", false);

    static final class ColorProperty extends IntAnimProperty<View> {
        final boolean foreground;

        ColorProperty(String name, boolean foreground) {
            super(name);
            this.foreground = foreground;
        }

        @Override
        public int getIntValue(View v) {
            Drawable d = foreground ? v.getForeground() : v.getBackground();
            // Any drawable that is not a ColorDrawable, or no drawable at all, reads as 0, so an
            // animation from a gradient background starts at transparent black.
            return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : 0;
        }

        @Override
        public void setIntValue(int value, View v) {
            if (foreground) {
                // The foreground is replaced by a fresh drawable each time, while the background
                // goes through setBackgroundColor; both read back the value just set.
                v.setForeground(new ColorDrawable(value));
            } else {
                v.setBackgroundColor(value);
            }
        }
    }
}
