/*
 * One-shot layout listener that ControlTileAdapter adds after requestLayout on the placeholder.
 * The first layout change moves focus to the holder's tile view.
 */
package app.panel.controls;

import android.view.View;

public final class FocusNewTileListener implements View.OnLayoutChangeListener {
    public final ControlTileAdapter.TileViewHolder holder;

    public FocusNewTileListener(ControlTileAdapter.TileViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Removing itself first keeps the focus request from repeating on later layouts.
        holder.tileView.removeOnLayoutChangeListener(this);
        holder.tileView.requestFocus();
    }
}
