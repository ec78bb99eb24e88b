package core.shades.common.panel.tiles;

import com.welvelia.shades.panel.qs.QSHostImpl;

/** Tile colours the brightness toggle icon follows. */
public final class BrightnessValues {
    public static int baseColor = QSHostImpl.iconColor;

    public static int getTintColor(boolean active) {
        return active ? QSHostImpl.colorActive : QSHostImpl.colorInactive;
    }
}
