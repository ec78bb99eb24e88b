/*
 * Extends QSHostImpl with three changes. A "usage" tile is put first when usage display is both
 * enabled in the default shared preferences and allowed by the usage-stats app op. The
 * "brightness" spec creates no tile. Collapsing goes through ControlPanelWindowView's static
 * collapse callback. reloadTiles works out usageEnabled, which setTiles then reads.
 */
package app.animation.interp;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.cc.ControlPanelWindowView;
import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.QSTile;

import app.tiles.WaterDropTile;


/**
 * Extended QS panel that supports Usage Stats and panel auto-collapse.
 */
public final class UsageAwareQsPanel extends QSHostImpl {
    /**
     * Recomputed on each reloadTiles call and read by setTiles.
     */
    public boolean usageEnabled;

    public UsageAwareQsPanel(Context context) {
        super(context);
    }

    @Override
    public boolean handleAction() {
        // The panel collapses only when the base class handles the action, and only if a collapse
        // callback is set.
        if (super.handleAction()) {
            Runnable cb = ControlPanelWindowView.collapseCallback;
            if (cb != null) cb.run();
            return true;
        }
        return false;
    }

    @Override
    public QSTile createTile(String tile) {
        if (tile.equals("brightness")) {
            // A "brightness" spec yields no tile; "usage" makes a WaterDropTile, and any other
            // spec goes to the base class.
            return null;
        } else if (tile.equals("usage")) {
            return new WaterDropTile(this);
        }
        return super.createTile(tile);
    }

    @Override
    public void collapsePanels() {
        Runnable cb = ControlPanelWindowView.collapseCallback;
        if (cb != null) cb.run();
    }

    @Override
    public void reloadTiles() {
        Context ctx = this.context;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String KEY_USAGE_SHOW = "usage_data_show";
        boolean enabled = prefs.getBoolean(KEY_USAGE_SHOW, false);

        // The preference alone is not enough: the usage-stats op must also be MODE_ALLOWED for
        // this app's uid and package.
        if (enabled) {
            AppOpsManager aom = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
            String pkg = ctx.getPackageName();
            int mode = aom.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), pkg);
            enabled = mode == AppOpsManager.MODE_ALLOWED;
        }

        this.usageEnabled = enabled;

        // usageEnabled is updated before the base reload, so it is current for any setTiles call
        // made from there.
        super.reloadTiles();
    }

    @Override
    public final void setTiles(String tiles) {
        if (this.usageEnabled) {
            // An empty or null spec falls back to the default tile list before "usage" is
            // prefixed. For example, "wifi,bt" becomes "usage,wifi,bt".
            if (TextUtils.isEmpty(tiles)) {
                tiles = context.getString(R.string.quick_settings_tiles_default);
            }
            tiles = "usage," + tiles;
        }
        super.setTiles(tiles);
    }
}
