/* Stand-in for the settings library's Bluetooth icon helper (not served): a device icon with a battery meter. */
package bluetooth;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

public final class BluetoothIcons {
    private BluetoothIcons() {}

    /** The icon over a bar along its bottom quarter, filled to level percent. */
    public static Drawable getBatteryIcon(Context context, int iconRes, int level) {
        Drawable icon = context.getDrawable(iconRes);
        ClipDrawable meter = new ClipDrawable(new ColorDrawable(Color.WHITE), Gravity.START, ClipDrawable.HORIZONTAL);
        meter.setLevel(level * 100);
        LayerDrawable layers = new LayerDrawable(new Drawable[] {icon, meter});
        layers.setLayerInset(1, 0, icon.getIntrinsicHeight() * 3 / 4, 0, 0);
        return layers;
    }
}
