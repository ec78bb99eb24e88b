/*
 * Handles clicks on a tile's marker to move the tile between lists. In the available section it
 * marks the tile selected through the customizer and drops it from this list. In the selected
 * section it unselects and removes the tile, then saves the new order.
 */
package app.panel.controls;

import android.view.View;

import com.welvelia.shades.panel.qs.customize.TileCustomizer;

import java.util.ArrayList;

public final class TileToggleListener implements View.OnClickListener {

    public final ControlTileAdapter.TileViewHolder holder;
    public final ControlTileAdapter adapter;

    public TileToggleListener(ControlTileAdapter controlTileAdapter, ControlTileAdapter.TileViewHolder tileViewHolder) {
        adapter = controlTileAdapter;
        holder = tileViewHolder;
    }

    @Override
    public final void onClick(View view) {
        ArrayList availableTiles = adapter.availableTiles;
        ArrayList selectedTiles = adapter.selectedTiles;
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition >= 0) {
            if (!adapter.selectedSection) {
                // No save happens here; the selected side is expected to be updated through the
                // customizer.
                adapter.customizer.setTileSelected((TileCustomizer.TileInfo) availableTiles.get(adapterPosition), true);
                availableTiles.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
            } else if (selectedTiles.size() > adapter.columnCount * 2) {
                adapter.customizer.setTileSelected((TileCustomizer.TileInfo) selectedTiles.get(adapterPosition), false);
                selectedTiles.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
                adapter.saveTiles(adapter.qsPanel);
            }
        }
    }
}
