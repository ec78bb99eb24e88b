/*
 * Backs a tile grid whose mode is fixed at construction. With selectedSection true it shows
 * selectedTiles, including a divider row and a pending-add placeholder; otherwise it shows
 * availableTiles. rebuildTiles splits sourceTiles into the two lists by tileOrder. saveTiles
 * persists the selected specs to prefs and qsPanel, then rebuilds silently. Drags from the
 * ItemTouchHelper go through moveItem, and clicks go through the listener classes, which change
 * the shared lists and call back into removeTile or saveTiles. qsPanel must be set before any
 * save, and sourceTiles and tileOrder must be set before a rebuild has any effect.
 */
package app.panel.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tile.view.TileIconView;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.cc.customize.QSControlCustomizer;
import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.customize.TileCustomizer;

import java.util.ArrayList;

public final class ControlTileAdapter extends RecyclerView.Adapter implements TileCustomizer.TileListener {
    public final Context context;
    public final TileItemDecoration itemDecoration;
    public final int tileWidth;
    public final int tileMarginBottom;
    public final AccessibilityManager accessibilityManager;
    public final ItemTouchHelper touchHelper;
    /**
     * Shown when selectedSection is false. rebuildTiles fills it with leftover locked tiles first,
     * then the remaining source tiles.
     */
    public final ArrayList availableTiles = new ArrayList();
    /**
     * Shown when selectedSection is true, in tileOrder order. It may hold null slots, such as the
     * placeholder AddTileListener inserts; saveTiles stops at the first null.
     */
    public final ArrayList selectedTiles = new ArrayList();
    public final boolean selectedSection;

    /**
     * sourceTiles comes from onTilesChanged, and tileOrder is the ordered list of selected spec
     * strings.
     */
    public ArrayList sourceTiles;
    public ArrayList tileOrder;
    public QSControlCustomizer customizer;
    public QSHostImpl qsPanel;

    public int secondDividerPosition;
    /**
     * Index of the divider in selectedTiles. rebuildTiles and updateDividers set it to
     * selectedTiles.size(), and pending-add mode moves it one later.
     */
    public int dividerPosition;
    /**
     * Position of the tile that started pending-add mode; removeTile moves that tile.
     */
    public int dragPosition;
    public int columnCount;

    /**
     * When true, a placeholder sits at dividerPosition - 1. pendingFocus asks the next bind of
     * that slot to take focus, once.
     */
    public boolean pendingAdd;
    public boolean pendingFocus;

    /**
     * Divider types fill a whole row. With columnCount 4, a type 1 item takes 4 spans and every
     * tile takes 1.
     */
    public final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int type = getItemViewType(position);
            if (type == 1 || type == 4) {
                return columnCount;
            }
            return 1;
        }
    };

    public ControlTileAdapter(int columnCount, Context context, boolean selectedSection) {
        this.context = context;
        this.columnCount = columnCount;
        this.selectedSection = selectedSection;
        tileWidth = context.getResources().getDimensionPixelSize(R.dimen.qs_control_customizer_tile_width);
        tileMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.qs_control_customizer_tiles_margin_bottom);
        accessibilityManager = ContextCompat.getSystemService(context, AccessibilityManager.class);
        
        final ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int type = viewHolder.getItemViewType();
                // 15 is UP|DOWN|LEFT|RIGHT as drag directions, so tiles drag freely while divider
                // types get 0 and cannot move. Swipe flags are 0, so onSwiped never fires.
                int flags = type != 1 && type != 4 ? 15 : 0;
                return ItemTouchHelper.Callback.makeMovementFlags(flags, 0);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int adapterPosition1 = viewHolder.getAdapterPosition();
                int adapterPosition2 = target.getAdapterPosition();
                // A holder mid-removal reports a negative position, so the move is refused.
                if (adapterPosition1 < 0 || adapterPosition2 < 0) {
                    return false;
                }
                return moveItem(adapterPosition1, adapterPosition2);
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Runs when a drag gesture ends, saving the final order once more after the
                // per-step saves in moveItem.
                saveTiles(qsPanel);
            }
        };
        touchHelper = new ItemTouchHelper(callback);
        itemDecoration = new TileItemDecoration();
    }

    /**
     * In the selected section the tile is appended and saved at once. In the available section it
     * is appended without saving, since that list is not persisted here.
     */
    public void toggleTile(TileCustomizer.TileInfo tileInfo) {
        if (selectedSection) {
            selectedTiles.add(tileInfo);
            availableTiles.remove(tileInfo);
            updateDividers();
            notifyItemInserted(selectedTiles.size() - 1);
            saveTiles(qsPanel);
        } else {
            availableTiles.add(tileInfo);
            selectedTiles.remove(tileInfo);
            updateDividers();
            notifyItemInserted(availableTiles.size() - 1);
        }
    }

    public boolean moveItem(int from, int to) {
        if (to == from) {
            return true;
        }
        // Refuses a drag whose source and target both lie past the divider. For example, with
        // divider 6, 7→8 returns false, while 2→7 is allowed.
        if (from > dividerPosition && to > dividerPosition) {
            return false;
        }
        Object tile = selectedTiles.remove(from);
        selectedTiles.add(to, tile);
        notifyItemMoved(from, to);
        updateDividers();
        saveTiles(qsPanel);
        return true;
    }

    /**
     * For each key in tileOrder it takes the first unclaimed source tile with that spec, so
     * unknown keys are skipped and a repeated key matches once. Example: source [a,b,c(locked),d]
     * with order "b,x,a" gives selected [b,a], available [c,d] and dividers 2.
     */
    public void rebuildTiles(boolean notify) {
        if (tileOrder == null || sourceTiles == null) return;

        ArrayList<TileCustomizer.TileInfo> otherTiles = new ArrayList<>(sourceTiles);
        selectedTiles.clear();
        availableTiles.clear();

        for (int i = 0; i < tileOrder.size(); i++) {
            String tileKey = (String) tileOrder.get(i);
            TileCustomizer.TileInfo toMove = null;
            for (int j = 0; j < otherTiles.size(); j++) {
                if (otherTiles.get(j).spec.equals(tileKey)) {
                    toMove = otherTiles.remove(j);
                    break;
                }
            }
            if (toMove != null) {
                selectedTiles.add(toMove);
            }
        }

        for (int i = 0; i < otherTiles.size(); i++) {
            TileCustomizer.TileInfo toMove = otherTiles.get(i);
            if (toMove.locked) {
                otherTiles.remove(i);
                availableTiles.add(toMove);
                // Steps back because removing entry i shifts the next tile into index i.
                i--;
            }
        }

        secondDividerPosition = selectedTiles.size();
        availableTiles.addAll(otherTiles);
        dividerPosition = selectedTiles.size();

        // saveTiles passes false because its callers have already sent finer notifications.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onTilesChanged(ArrayList tiles) {
        sourceTiles = tiles;
        rebuildTiles(true);
    }

    /**
     * Collects specs up to the first null or the end, for example "a,b". The rebuild then
     * recreates selectedTiles from that order, so entries after a null are not kept.
     */
    public void saveTiles(final QSHostImpl qsPanel) {
        ArrayList<String> newTileOrder = new ArrayList<>();
        for (int i = 0; i < selectedTiles.size() && selectedTiles.get(i) != null; i++) {
            newTileOrder.add(((TileCustomizer.TileInfo) selectedTiles.get(i)).spec);
        }

        String tilesString = TextUtils.join(",", newTileOrder);
        // apply() writes the preference asynchronously; setTileSpecs pushes the same string to the
        // panel right away.
        qsPanel.prefs.edit().putString("QS_TILES", tilesString).apply();
        qsPanel.setTileSpecs(tilesString);

        tileOrder = newTileOrder;
        rebuildTiles(false);
    }

    /**
     * Negative positions are ignored. This ends pending-add mode, removes the pending slot just
     * before dividerPosition, then moves the tile at dragPosition toward pos.
     */
    public void removeTile(int pos) {
        if (pos >= 0) {
            pendingAdd = false;
            // Pre-decrement: with divider 7, the placeholder at index 6 is removed and the divider
            // becomes 6.
            selectedTiles.remove(--dividerPosition);
            notifyItemRemoved(dividerPosition);
            // A click landing exactly on the new divider index targets the slot before it. For
            // example, pos 6 with divider 6 moves dragPosition to 5.
            int targetPos = pos == dividerPosition ? pos - 1 : pos;
            moveItem(dragPosition, targetPos);
            notifyDataSetChanged();
        }
    }

    /**
     * Both markers start at the list size, so dividerPosition ends as selectedTiles.size(). Each
     * null found moves secondDividerPosition to its index, and the last null wins.
     */
    public void updateDividers() {
        dividerPosition = selectedTiles.size();
        secondDividerPosition = selectedTiles.size();
        for (int i = 0; i < selectedTiles.size(); i++) {
            if (selectedTiles.get(i) == null) {
                if (dividerPosition == -1) {
                    dividerPosition = i;
                } else {
                    secondDividerPosition = i;
                }
            }
        }
        // A null in the final slot gets redrawn.
        if (selectedTiles.size() - 1 == secondDividerPosition) {
            notifyItemChanged(secondDividerPosition);
        }
    }

    @Override
    public int getItemCount() {
        return (selectedSection ? selectedTiles : availableTiles).size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before the divider test. For example, with pendingAdd and divider 7, position 6
        // is the placeholder (type 2) and 7 is the divider (type 1).
        if (selectedSection && pendingAdd && position == dividerPosition - 1) {
            return 2;
        }
        if (selectedSection && position == dividerPosition) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TileViewHolder vh = (TileViewHolder) holder;
        int viewType = vh.getItemViewType();
        ControlTileView tileView = vh.tileView;

        // Divider rows have nothing to bind.
        if (viewType == 1) return; // divider
        if (vh.getItemViewType() == 2) {
            tileView.setClickable(true);
            tileView.setFocusable(true);
            tileView.setFocusableInTouchMode(true);
            tileView.setVisibility(View.VISIBLE);
            // 1 is IMPORTANT_FOR_ACCESSIBILITY_YES, so screen readers reach the placeholder.
            tileView.setImportantForAccessibility(1);
            tileView.setOnClickListener(new RemoveTileListener(this, vh));
            // Focus is applied only after the next layout, via FocusNewTileListener. The flag is
            // cleared so later rebinds do not steal focus.
            if (pendingFocus) {
                tileView.requestLayout();
                tileView.addOnLayoutChangeListener(new FocusNewTileListener(vh));
                pendingFocus = false;
            }
            return;
        }
        TileCustomizer.TileInfo tile = (TileCustomizer.TileInfo) (selectedSection ? selectedTiles : availableTiles).get(position);
        // Null slots outside the placeholder position bind nothing.
        if (tile == null) return;

        tileView.onStateChanged(tile.state);
        // Click-to-move exists only under touch exploration. While pendingAdd is set, only tiles
        // before the divider stay clickable; others get 4,
        // IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS.
        if (accessibilityManager.isTouchExplorationEnabled()) {
            boolean clickable = !pendingAdd || position < dividerPosition;
            tileView.setClickable(clickable);
            tileView.setFocusable(clickable);
            tileView.setImportantForAccessibility(clickable ? 1 : 4);
            if (clickable) {
                tileView.setOnClickListener(new AddTileListener(this, vh));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        FrameLayout frame = (FrameLayout) LayoutInflater.from(ctx)
            .inflate(R.layout.qs_control_customize_tile_frame, parent, false);
        ImageView marker = (ImageView) frame.findViewById(R.id.marker);

        // The marker shows delete in the selected section and add in the available one;
        // TileToggleListener handles its clicks.
        Drawable markerIcon = context.getDrawable(
            selectedSection ? R.drawable.ic_qs_control_delete_marker : R.drawable.ic_qs_control_add_marker
        );
        marker.setImageDrawable(markerIcon);

        ControlTileView tileView = new ControlTileView(ctx, new TileIconView(ctx), false);
        // 49 is TOP|CENTER_HORIZONTAL, and 8388691 below is START|BOTTOM.
        tileView.setGravity(49);
        frame.addView(tileView, frame.getChildCount());

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tileView.getLayoutParams();
        lp.gravity = 8388691;
        tileView.setLayoutParams(lp);

        // Re-adding the marker makes it the last child, so it draws above the tile view.
        frame.removeView(marker);
        frame.addView(marker);

        TileViewHolder vh = new TileViewHolder(frame);
        vh.tileView = (ControlTileView) frame.getChildAt(0);
        vh.tileView.setBackground(null);
        vh.tileView.getIcon().setAnimationEnabled(false);

        marker.setOnClickListener(new TileToggleListener(this, vh));
        return vh;
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder viewHolder) {
        TileViewHolder vh = (TileViewHolder) viewHolder;
        if (selectedSection) {
            vh.itemView.clearAnimation();
            vh.tileView.getLabel().clearAnimation();
            vh.tileView.getLabel().setAlpha(1.0f);
        }
        return true;
    }

    public final class TileViewHolder extends RecyclerView.ViewHolder {
        public ControlTileView tileView;

        public TileViewHolder(View v) {
            super(v);
        }
    }

    public final class TileItemDecoration extends RecyclerView.ItemDecoration {
        public final ColorDrawable dividerColor = new ColorDrawable(335544320);

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            // Leftover width is spread over the gaps between columns. Example: width 1000,
            // tileWidth 200, 4 columns gives 200 / 3 = 66.67, so the first three columns get a
            // right offset of 67 and the last gets none.
            int mEffectiveWidth = parent.getMeasuredWidth() - tileWidth * columnCount;
            float spacing = (float) mEffectiveWidth / (columnCount - 1);
            if (itemPosition % columnCount < columnCount - 1) {
                outRect.right = Math.round(spacing);
            }
            outRect.bottom = tileMarginBottom;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            super.onDraw(c, parent);
            int position = -1;
            // If the first visible item is past the divider, the band starts at the top child;
            // otherwise it starts at the divider's child, and nothing is drawn when the divider is
            // off screen.
            if (parent.getLayoutManager() instanceof LinearLayoutManager &&
                    ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition() > dividerPosition) {
                position = 0;
            } else {
                for (int j = 0; j < parent.getChildCount(); j++) {
                    if (parent.getChildViewHolder(parent.getChildAt(j)).getAdapterPosition() == dividerPosition) {
                        position = j;
                        break;
                    }
                }
            }
            if (position >= 0) {
                View divider = parent.getChildAt(position);
                int width = parent.getWidth();
                int y = parent.getBottom();
                int dividerY = divider.getTop() +
                        ((RecyclerView.LayoutParams) divider.getLayoutParams()).topMargin;
                // Adding translationY keeps the band in line with the divider while it animates.
                dividerY = Math.round(divider.getTranslationY()) + dividerY;
                dividerColor.setBounds(0, dividerY, width, y);
                dividerColor.draw(c);
            }
        }
    }
}
