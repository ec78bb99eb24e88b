/*
 * Quick-settings tile that shows whether the device is in night mode. A click passes the tile
 * label to clickSystemTile, opens the detail panel and pushes the inverted value through
 * refreshState. That value then arrives as the argument of handleUpdateState; a refresh without an
 * argument reads night mode back from the current resources.
 */
package app.tiles;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.ui.DisplayUtils;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.QSTile;

public final class DarkModeTile extends QSTile {
    public final QSTile.Icon icon = QSTile.ResourceIcon.get(R.drawable.ic_ui_mode_dark);

    public DarkModeTile(QSHostImpl host) {
        super(host);
    }

    @Override
    public final void handleClick() {
        clickSystemTile(state.label.toString());
        showDetail(true);
        // Passes the inverted value as the update argument, so the tile shows the expected result
        // before night mode is read again.
        refreshState(!((QSTile.BooleanState) state).value);
    }

    @Override
    public final void handleUpdateState(QSTile.State tileState, Object arg) {
        QSTile.BooleanState state = (QSTile.BooleanState) tileState;
        Context context = this.context;
        // A Boolean argument comes from a click; null means the value is taken from the actual
        // night mode in the resources.
        boolean enabled = arg != null
                ? ((Boolean) arg)
                : DisplayUtils.isNightMode(context.getResources());
        state.label = context.getString(R.string.quick_settings_ui_mode_night_label);
        state.icon = icon;
        state.value = enabled;
    }

    @Override
    public final void setListening(boolean listening) {
    }

    @Override
    public final QSTile.State newTileState() {
        return new QSTile.BooleanState();
    }

    @Override
    public final Intent getLongClickIntent() {
        return new Intent(Settings.ACTION_DISPLAY_SETTINGS);
    }
}
