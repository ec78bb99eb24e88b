/*
 * Defines the View properties as constants of one ViewProperty class, each tagged with an int
 * kind. getValue and setValue switch on that kind to call the matching View getter or setter, so a
 * constant's kind must agree with both switches. AnimProperty equality goes by class and name, so
 * these constants differ by name alone.
 */
package app.property;

import android.view.View;
import android.view.ViewGroup;

/**
 * The View properties ViewTarget animates.
 */
public final class ViewProperties {
    public static final AnimProperty<View> TRANSLATION_X = new ViewProperty("translationX", 0);
    public static final AnimProperty<View> TRANSLATION_Y = new ViewProperty("translationY", 1);
    public static final AnimProperty<View> TRANSLATION_Z = new ViewProperty("translationZ", 2);
    public static final AnimProperty<View> X = new ViewProperty("x", 3);
    public static final AnimProperty<View> Y = new ViewProperty("y", 4);
    public static final AnimProperty<View> Z = new ViewProperty("z", 5);
    public static final AnimProperty<View> SCALE_X = new ViewProperty("scaleX", 6);
    public static final AnimProperty<View> SCALE_Y = new ViewProperty("scaleY", 7);
    public static final AnimProperty<View> ALPHA = new ViewProperty("alpha", 8);
    /** Alpha that also hides the view at 0 and shows it above 0. */
    public static final AnimProperty<View> AUTO_ALPHA = new ViewProperty("autoAlpha", 9);
    public static final AnimProperty<View> HEIGHT = new ViewProperty("height", 10);
    public static final AnimProperty<View> WIDTH = new ViewProperty("width", 11);
    public static final AnimProperty<View> ROTATION = new ViewProperty("rotation", 12);
    public static final AnimProperty<View> ROTATION_X = new ViewProperty("rotationX", 13);
    public static final AnimProperty<View> ROTATION_Y = new ViewProperty("rotationY", 14);
    public static final AnimProperty<View> SCROLL_X = new ViewProperty("scrollX", 15);
    public static final AnimProperty<View> SCROLL_Y = new ViewProperty("scrollY", 16);

    static final class ViewProperty extends AnimProperty<View> {
        /**
         * Index into the switches below, 0 to 16 in declaration order; any kind above 15 falls to
         * the scrollY branch.
         */
        final int kind;

        ViewProperty(String name, int kind) {
            super(name);
            this.kind = kind;
        }

        @Override
        public float getValue(View v) {
            switch (kind) {
                case 0: return v.getTranslationX();
                case 1: return v.getTranslationY();
                case 2: return v.getTranslationZ();
                case 3: return v.getX();
                case 4: return v.getY();
                case 5: return v.getZ();
                case 6: return v.getScaleX();
                case 7: return v.getScaleY();
                // Alpha and autoAlpha read the same value; only writing them differs.
                case 8: case 9: return v.getAlpha();
                // Reads the laid-out size, while setting writes the layout params, so a read right
                // after a write returns the old size until the next layout pass.
                case 10: return v.getHeight();
                case 11: return v.getWidth();
                case 12: return v.getRotation();
                case 13: return v.getRotationX();
                case 14: return v.getRotationY();
                case 15: return v.getScrollX();
                default: return v.getScrollY();
            }
        }

        @Override
        public void setValue(View v, float value) {
            switch (kind) {
                case 0: v.setTranslationX(value); break;
                case 1: v.setTranslationY(value); break;
                case 2: v.setTranslationZ(value); break;
                case 3: v.setX(value); break;
                case 4: v.setY(value); break;
                case 5: v.setZ(value); break;
                case 6: v.setScaleX(value); break;
                case 7: v.setScaleY(value); break;
                case 8: v.setAlpha(value); break;
                case 9:
                    v.setAlpha(value);
                    // The view is GONE at or below 0.00390625 and VISIBLE above it: 0.002 hides it
                    // and 0.5 shows it, so a fade to 0 also takes the view out of layout.
                    v.setVisibility(value <= 0.00390625f ? View.GONE : View.VISIBLE);
                    break;
                case 10: case 11:
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    // A view with no layout params, such as one not yet added to a parent, is left
                    // unchanged.
                    if (lp != null) {
                        // The value is truncated to whole pixels, so 120.7 becomes 120.
                        if (kind == 10) lp.height = (int) value; else lp.width = (int) value;
                        v.setLayoutParams(lp);
                    }
                    break;
                case 12: v.setRotation(value); break;
                case 13: v.setRotationX(value); break;
                case 14: v.setRotationY(value); break;
                // Scroll offsets are ints too, so 10.9 scrolls to 10.
                case 15: v.setScrollX((int) value); break;
                default: v.setScrollY((int) value);
            }
        }
    }
}
