/*
 * Quick-settings tile that shows whether Data Saver, the background data restriction, is on, and
 * hands clicks to clickSystemTile with its label. State arrives in two ways: a click pushes the
 * inverted value through refreshState, and a refresh without an argument asks ConnectivityManager
 * for the restrict-background status. setListening does nothing, so the tile does not subscribe to
 * changes itself.
 */
package app.tiles;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.QSTile;

public final class DataSaverTile extends QSTile {
    /**
     * Initialized in a field initializer, which runs after the superclass constructor, so the
     * inherited context is already set by then.
     */
    public final ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    public final QSTile.Icon icon = QSTile.ResourceIcon.get(R.drawable.ic_data_saver);

    public DataSaverTile(QSHostImpl host) {
        super(host);
    }

    @Override
    public final void handleClick() {
        clickSystemTile(state.label.toString());
        showDetail(true);
        refreshState(!((QSTile.BooleanState) state).value);
    }

    @Override
    public final void handleUpdateState(QSTile.State tileState, Object arg) {
        QSTile.BooleanState state = (QSTile.BooleanState) tileState;
        // Only RESTRICT_BACKGROUND_STATUS_ENABLED counts as on; the whitelisted and disabled
        // statuses both show as off.
        boolean enabled = arg != null
                ? (Boolean) arg
                : connectivityManager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
        Context context = this.context;
        state.label = context.getString(R.string.data_saver);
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
        return new Intent(Settings.ACTION_DATA_USAGE_SETTINGS);
    }
}
