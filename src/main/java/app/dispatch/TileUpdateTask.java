/*
 * Runs one of three deferred jobs chosen by kind, casting the two stored objects to the types that
 * kind needs. Kind 0 forwards a result string to a reporter, and kind 1 passes a context and
 * string on. The default kind scans installed quick settings tile services, adds each non-default
 * one to a tile collector with either a copy of a live tile's state or a freshly built state, then
 * posts a snapshot of the collected tiles to the collector's handler.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.applovin.impl.n7_2;
import com.welvelia.micontrolcenter.R;

import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.QSTile;
import com.welvelia.shades.panel.qs.customize.TileCollector;

import tasks.TileListRunnable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TileUpdateTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TileUpdateTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                ResultDispatcher dispatcher = (ResultDispatcher) first;
                String result = (String) second;
                // Kind 0 passes the string through the dispatcher's listener chain to its
                // reporter.
                dispatcher.listener.outer.reporter.report(result);
                break;
            }
            case 1:
                n7_2.c((Context) first, (String) second);
                break;
            default: {
                TileCollector customizer = (TileCollector) first;
                // In the default kind, first is the tile collector and second is the host, whose
                // current tiles are matched against the installed tile services below.
                Collection<QSTile> collection = ((QSHostImpl) second).tiles.values();
                Context context = customizer.context;
                final PackageManager pm = context.getPackageManager();
                // Every service that answers the quick settings tile action is a candidate, and
                // flags 0 requests no extra metadata.
                List<ResolveInfo> list = pm.queryIntentServices(new Intent("android.service.quicksettings.action.QS_TILE"), 0);
                String defaultTiles = context.getString(R.string.quick_settings_tiles_default);
                int i = 0, e = list.size();
                for (; i < e; i++) {
                    ResolveInfo info = list.get(i);
                    String packageName = info.serviceInfo.packageName;
                    final ComponentName componentName = new ComponentName(
                            packageName, info.serviceInfo.name);
                    // The default-tiles string is searched as plain text, so any component whose
                    // flattened name appears anywhere in it is skipped.
                    if (defaultTiles.contains((componentName.flattenToString()))) {
                        continue;
                    }
                    CharSequence label = info.serviceInfo.applicationInfo.loadLabel(pm);
                    // The spec wraps the short flattened name: a service p.q.Tile in package p.q
                    // gives custom(p.q/.Tile).
                    String tileSpec = "custom(" + componentName.flattenToShortString() + ")";

                    QSTile.State tile = null;
                    // A host tile with the same spec supplies a copy of its current state, so the
                    // collector gets that tile's present label and icon.
                    for (QSTile existing : collection) {
                        if (tileSpec.equals(existing.tileSpec)) {
                            tile = existing.newTileState();
                            existing.state.copyTo(tile);
                            break;
                        }
                    }
                    if (tile != null) {
                        customizer.addTile(tileSpec, label, tile, false);
                    } else if (info.serviceInfo.icon != 0
                            || info.serviceInfo.applicationInfo.icon != 0) {
                        Drawable icon = (info.serviceInfo.loadIcon(pm));
                        // Services not guarded by the tile-binding permission, or whose icon fails
                        // to load, are also left out.
                        if (!"android.permission.BIND_QUICK_SETTINGS_TILE".equals(
                                info.serviceInfo.permission) || icon == null) {
                            continue;
                        }
                        // SRC_IN keeps the icon's shape but paints it entirely in the host's
                        // shared icon colour.
                        icon.setColorFilter(QSHostImpl.iconColor, PorterDuff.Mode.SRC_IN);
                        CharSequence appLabel = info.serviceInfo.loadLabel(pm);
                        // A missing service label becomes the literal text "null".
                        String appLabelString = appLabel != null ? appLabel.toString() : "null";
                        tile =
                                new QSTile.State();
                        tile.label =  appLabelString;
                        tile.icon = new QSTile.DrawableIcon(icon);
                        customizer.addTile(tileSpec, label, tile, false);
                    }
                }

                // Copying the list means the runnable on the handler's thread works on a snapshot,
                // and later changes to customizer.tiles do not reach it.
                ArrayList copy = new ArrayList<>(customizer.tiles);
                customizer.handler.post(new TileListRunnable(customizer, copy, true));
                break;
            }
        }
    }
}
