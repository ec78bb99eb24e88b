/*
 * Handles a click on a tile in the selected list when touch exploration is on, and drives the
 * two-step move mode. The first click inserts a placeholder before the divider and remembers the
 * tile. A second click ends the mode through removeTile.
 */
package app.panel.controls;

import android.view.View;

public final class AddTileListener implements View.OnClickListener {
    public final ControlTileAdapter.TileViewHolder holder;
    public final ControlTileAdapter adapter;

    public AddTileListener(ControlTileAdapter controlTileAdapter, ControlTileAdapter.TileViewHolder tileViewHolder) {
        adapter = controlTileAdapter;
        holder = tileViewHolder;
    }

    @Override
    public final void onClick(View view) {
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition >= 0) {
            if (adapter.pendingAdd) {
                adapter.removeTile(adapterPosition);
            } else if (adapterPosition >= adapter.dividerPosition || (adapter.tileOrder.size() <= 8)) {
                adapter.pendingAdd = true;
                adapter.pendingFocus = true;
                adapter.dragPosition = adapterPosition;
                // Inserts the null placeholder at the old divider index, then moves the divider
                // one later. For example, divider 6 gives a null at 6 and divider 7, so position 6
                // becomes view type 2.
                adapter.selectedTiles.add(adapter.dividerPosition++, null);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
