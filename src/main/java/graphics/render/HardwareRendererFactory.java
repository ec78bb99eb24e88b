/*
 * Creates a new HardwareRenderer for callers to configure and use.
 */
package graphics.render;

import android.graphics.HardwareRenderer;

public final class HardwareRendererFactory {
    public static HardwareRenderer createHardwareRenderer() {
        return new HardwareRenderer();
    }
}
