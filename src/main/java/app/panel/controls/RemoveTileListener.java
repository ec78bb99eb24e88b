/*
 * Click handler for the pending-add placeholder. It hands the holder's current adapter position to
 * removeTile, which ignores negative positions from unbound holders.
 */
package app.panel.controls;

import android.view.View;

public final class RemoveTileListener implements View.OnClickListener {

    public final ControlTileAdapter.TileViewHolder holder;
    public final ControlTileAdapter adapter;

    public RemoveTileListener(ControlTileAdapter controlTileAdapter, ControlTileAdapter.TileViewHolder tileViewHolder) {
        this.adapter = controlTileAdapter;
        this.holder = tileViewHolder;
    }

    @Override
    public final void onClick(View view) {
        adapter.removeTile(holder.getAdapterPosition());
    }
}
