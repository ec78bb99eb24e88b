package core.shades.common.util;

import app.animation.state.PanelSettings;

/** Look of the brightness slider: mirror padding and how its unchecked tint is derived. */
public final class BrightnessConfig {
    public static boolean mirrorPadding;
    public static int colorMode;
    public static int panelColor = PanelSettings.panelColor;
}
