package com.welvelia.shades.panel.qs.customize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.media.AddViewRunnable;
import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.QSTile;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Lists every tile the host can show (the ones in use first, then the stock ones it can make)
 * and hands the list to its listener on the main thread.
 */
public class TileCustomizer {
    public final Context context;
    public final TileListener listener;
    public final Handler handler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean finished;

    public TileCustomizer(Context context, TileListener listener, Looper looper) {
        this.context = context;
        this.listener = listener;
        this.handler = new Handler(looper);
    }

    public void addTiles(QSHostImpl host) {
        finished = false;
        handler.post(() -> {
            LinkedHashSet<String> specs = new LinkedHashSet<>(host.tiles.keySet());
            for (String spec : context.getString(R.string.quick_settings_tiles_stock).split(",")) {
                specs.add(spec.trim());
            }
            ArrayList<TileInfo> tiles = new ArrayList<>();
            for (String spec : specs) {
                QSTile tile = host.tiles.get(spec);
                boolean madeHere = tile == null;
                if (madeHere) tile = host.createTile(spec);
                if (tile == null) continue;
                TileInfo info = new TileInfo();
                info.spec = spec;
                info.state = tile.newTileState();
                tile.handleUpdateState(info.state, null);
                // A tile made only to be listed lets go of what it registered.
                if (madeHere) tile.handleDestroy();
                tiles.add(info);
            }
            mainHandler.post(new AddViewRunnable(this, tiles, true));
        });
    }

    public static class TileInfo {
        public String spec;
        public QSTile.State state;
        public boolean locked;
    }

    public interface TileListener {
        void onTilesChanged(ArrayList tiles);
    }
}
