/*
 * Spreads a flat list of tile records over pages of a grid inside a ViewPager, and rebuilds the
 * page set lazily while measuring. addTile, removeTile, relayout and updateTiles only set the
 * dirty flag and request layout; onMeasure then calls updatePagesSize, which fixes the first
 * page's row count, works out the page count, adds or drops pages and refills them in order. The
 * adapter maps pager positions to pages, mirrored in RTL, and each attach or detach recomputes
 * which pages listen. Expansion and the current page decide which page, if any, is marked
 * selected.
 */
package com.welvelia.shades.panel.qs;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvelia.micontrolcenter.R;

import ui.ScrollInterpolator;

import java.util.ArrayList;

public class PagedTileLayout extends ViewPager implements QSPanel.QSTileLayout {

    public static final ScrollInterpolator SCROLL_INTERPOLATOR = new ScrollInterpolator();
    /**
     * Tiles in display order; pages are emptied and refilled from this list on every rebuild.
     */
    public final ArrayList<QSPanel.TileRecord> tiles = new ArrayList<>();
    /**
     * Pages in logical order, so index 0 is the first page in either direction; its rows and
     * columns set the capacity of every page.
     */
    public final ArrayList<TilePage> pages = new ArrayList<>();
    /**
     * Eased by SCROLL_INTERPOLATOR; computeScroll turns its progress into fake drag steps.
     */
    public final Scroller scroller;
    public final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public ViewGroup instantiateItem(ViewGroup container, int pageNumber) {
            // Pager positions run backwards in RTL, so with 3 pages position 0 returns
            // pages.get(2).
            if (isLayoutRtl()) {
                pageNumber = pages.size() - 1 - pageNumber;
            }
            ViewGroup pageView = pages.get(pageNumber);
            // If the page still has a parent, it is removed from the container before being added
            // again, because a ViewGroup refuses a child that already has a parent.
            if (pageView.getParent() != null) {
                container.removeView(pageView);
            }
            container.addView(pageView);
            // Listening depends on whether a page is attached, so it is recomputed after each
            // attach and each detach.
            updateListening();
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            updateListening();
        }

    };
    public int lastOrientation;
    public PageListener pageListener;
    public PageIndicator pageIndicator;
    /**
     * Forces updatePagesSize to redistribute the tiles on the next measure, even when the row
     * count stays the same.
     */
    public boolean dirty = false;
    public boolean listening;

    // Save index of the page to scroll to during layout phase.
    public int pendingPage = -1;
    /**
     * Height of the last measure pass; a different height also triggers a page rebuild.
     */
    public int lastMeasuredHeight = -1;
    public boolean blockLandscape;
    public int lastLayoutDirection;
    /**
     * Panel expansion from 0 to 1; a page is only selected at exactly 1.
     */
    public float expansion;

    public PagedTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, SCROLL_INTERPOLATOR);
        setAdapter(pagerAdapter);
        setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelectedPage();
                // The listener only hears about page changes once a page indicator has been set;
                // it gets the logical page, and isFirst is true for logical page 0.
                if (pageIndicator == null) {
                    return;
                }
                if (pageListener != null) {
                    boolean rtl = isLayoutRtl();
                    pageListener.onPageChanged(pages.get(rtl ? pages.size() - 1 - position : position),
                            rtl ? position == pages.size() - 1 : position == 0);
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int pixels) {
                if (pageIndicator == null) {
                    return;
                }
                // i + v is the fractional scroll position, so halfway from page 1 to page 2 gives
                // 1.5.
                PagedTileLayout.this.pageIndicator.setLocation(i + v);
            }
        });

        setCurrentItem(0, false);

        // Baselines for onConfigurationChanged and onRtlPropertiesChanged, which reset the page
        // only when these values change.
        lastOrientation = getResources().getConfiguration().orientation;
        lastLayoutDirection = getLayoutDirection();
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            // Each frame feeds the gap between the pager's scroll and the scroller's x to
            // fakeDragBy, so the pager follows the eased scroll.
            fakeDragBy(getScrollX() - scroller.getCurrX());
        }
        super.computeScroll();
    }

    private int getCurrentPageNumber() {
        int item = getCurrentItem();
        // Uses the cached lastLayoutDirection rather than isLayoutRtl to turn the pager position
        // back into a logical page.
        return lastLayoutDirection == View.LAYOUT_DIRECTION_RTL ? pages.size() - 1 - item : item;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Callers pass logical page numbers, and in RTL these are mirrored to pager positions, so
        // page 0 of 3 becomes item 2.
        if (isLayoutRtl()) {
            item = pages.size() - 1 - item;
        }
        super.setCurrentItem(item, smoothScroll);
    }

    @Override // TileHost
    public void addTile(QSPanel.TileRecord tile) {
        tiles.add(tile);
        dirty = true;
        requestLayout();
    }

    @Override // TileHost
    public void removeTile(QSPanel.TileRecord tile) {
        // Only a tile that was actually in the list triggers a rebuild.
        if (tiles.remove(tile)) {
            dirty = true;
            requestLayout();
        }
    }

    /**
     * Sets the fallback row count that updatePagesSize uses when the tiles do not fit the current
     * rows.
     */
    public void setRows(int rows) {
        for (TilePage p : pages) {
            p.defaultRows = rows;
        }
        updateTiles();
    }

    /** Rebuilds the pages, for example after the column count changed. */
    public void relayout() {
        dirty = true;
        requestLayout();
    }

    public void updateListening() {
        for (TilePage p : pages) {
            // A page listens only while it is attached to the pager and this layout is listening.
            p.setListening(p.getParent() != null && listening);
        }
    }

    public void updateSelectedPage() {
        // Do not change page selection while animating.
        if (expansion > 0 && expansion < 1) {
            return;
        }
        // Exact comparison, so at 0 every page is deselected and at 1 only the current page is
        // selected.
        boolean expanded = (expansion == 1);
        int currentPage = getCurrentPageNumber();
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setSelected(i == currentPage && expanded);
        }
    }

    public void setExpansion(float expansion) {
        this.expansion = expansion;
        updateSelectedPage();
    }

    @Override // TileHost
    public boolean updateTiles() {
        boolean update = false;
        for (int i = 0; i < pages.size(); i++) {
            // Every page is updated, with no early exit, and any change marks the layout dirty.
            update |= pages.get(i).updateTiles();
        }
        if (update) {
            dirty = true;
            requestLayout();
        }
        return update;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Pages are rebuilt only when the layout is dirty or the available height changed.
        if (dirty || lastMeasuredHeight != MeasureSpec.getSize(heightSpec)) {
            lastMeasuredHeight = MeasureSpec.getSize(heightSpec);
            updatePagesSize();
        }

        super.onMeasure(widthSpec, heightSpec);
        // Use the maximum height of the pager children.
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int heightMeasureSpec = getChildAt(i).getMeasuredHeight();
            if (heightMeasureSpec > maxHeight) {
                maxHeight = heightMeasureSpec;
            }
        }
        // The height shrinks to the tallest attached child rather than taking the spec's height.
        setMeasuredDimension(getMeasuredWidth(), maxHeight);
    }

    private void updatePagesSize() {
        // Needs at least one page, which onFinishInflate adds.
        TilePage firstPage = pages.get(0);
        int oldRows = firstPage.rows;
        // Rows below one are raised to one, so the capacity math below starts from a usable grid.
        if (oldRows <= 1) {
            firstPage.rows = 1;
        }
        // Shrink the rows to what the tiles need, else fall back to the default row count.
        int neededRows = (tiles.size() + firstPage.columns - 1) / firstPage.columns;
        // Ceiling division: 10 tiles in 4 columns need 3 rows, so a 4-row page shrinks to 3; a
        // 2-row page falls back to defaultRows unless its rows are fixed.
        if (firstPage.rows >= neededRows) {
            firstPage.rows = neededRows;
        } else if (!firstPage.fixedRows) {
            firstPage.rows = firstPage.defaultRows;
        }

        if (oldRows != firstPage.rows || dirty) {
            dirty = false;
            int NT = tiles.size();
            // Use Math.max in case rows * columns == 0.
            int maxTiles = Math.max(pages.get(0).columns * pages.get(0).rows, 1);

            // Ceiling of NT / maxTiles with a minimum of one page: 10 tiles at 8 per page give 1 +
            // 1 = 2 pages, and 8 tiles or 0 tiles give 1.
            int NP = Math.max(NT / maxTiles, 1);
            if (NT > maxTiles) {
                NP += (NT % maxTiles == 0) ? 0 : 1;
            }
            int NP_size = pages.size();
            // Every existing page is emptied before the tiles are dealt out again.
            for (int i = 0; i < NP_size; i++) pages.get(i).removeAllViews();

            if (NP_size != NP) {
                // Add new pages.
                while (pages.size() < NP) {
                    pages.add((TilePage) LayoutInflater.from(getContext())
                            .inflate(R.layout.qs_paged_page, this, false));
                    // With blockLandscape set, each page added after the first shares the first
                    // page's sharedState and gets the landscape block.
                    if (blockLandscape && pages.size() >= 2) {
                        TilePage blockedPage = pages.get(pages.size() - 1);
                        blockedPage.sharedState = pages.get(0).sharedState;
                        blockedPage.setBlockLandscape(true);
                        blockedPage.updateTiles();
                    }

                }
                // Remove extra pages.
                while (pages.size() > NP) {
                    pages.remove(pages.size() - 1);
                }
                // pageIndicator must be set before the page count first changes.
                pageIndicator.setNumPages(pages.size());


                // Assigning the adapter again makes the pager rebuild its items for the new page
                // count.
                setAdapter(pagerAdapter);
                // notify the pager of the new page set
                pagerAdapter.notifyDataSetChanged();
                // A reset queued by an orientation or direction change is applied here, but only
                // on a rebuild that changed the page count.
                if (pendingPage != -1) {
                    setCurrentItem(pendingPage, false);
                    pendingPage = -1;
                }

            }

            // Add tiles to the pages in order.
            int capacity = Math.max(pages.get(0).columns * pages.get(0).rows, 1);
            int pageNum = 0;
            for (int index = 0; index < NT; index++) {
                QSPanel.TileRecord tile = tiles.get(index);
                // A page is filled before moving on; with capacity 8, tiles 0 to 7 go to page 0
                // and tile 8 to page 1.
                if (pages.get(pageNum).tiles.size() == capacity) {
                    pageNum++;
                }
                pages.get(pageNum).addTile(tile);
            }
        }
        // All pages take the first page's row count so that they measure alike.
        int rows = pages.get(0).rows;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).rows = rows;
        }
    }

    public int getColumnCount() {
        // Returns 0 before any page exists.
        if (pages.size() == 0) return 0;
        return pages.get(0).columns;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Add the first page
        pages.add((TilePage) LayoutInflater.from(getContext())
                .inflate(R.layout.qs_paged_page, this, false));
        pagerAdapter.notifyDataSetChanged();
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
        // In LTR the listener is told at once that the first page is shown; in RTL it waits for a
        // page change.
        if (!isLayoutRtl()) {
            this.pageListener.onPageChanged(pages.get(0), true);
        }
    }

    public void setPageIndicator(PageIndicator indicator) {
        pageIndicator = indicator;
    }

    @Override // TileHost
    public int getTileTop(QSPanel.TileRecord tile) {
        // The tile's parent page top is offset by this layout's top; a tile without a parent
        // reports 0.
        ViewGroup layout = (ViewGroup) tile.tileView.getParent();
        if (layout == null) {
            return 0;
        }
        return layout.getTop() + getTop();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public interface PageListener {
        void onPageChanged(TilePage page, boolean isFirst);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation jumps to the first page and queues pendingPage, so the jump is repeated after
        // the pages are rebuilt.
        if (lastOrientation != newConfig.orientation) {
            lastOrientation = newConfig.orientation;
            setCurrentItem(0, false);
            pendingPage = 0;
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (lastLayoutDirection != layoutDirection) {
            lastLayoutDirection = layoutDirection;
            // The adapter is set again so positions are re-mapped for the new direction before the
            // jump to page 0.
            setAdapter(pagerAdapter);
            setCurrentItem(0, false);
            pendingPage = 0;
        }
    }

    public void setBlockLandscape(boolean block) {
        blockLandscape = block;
        for (TilePage p : pages) {
            p.setBlockLandscape(block);
        }
    }

    public static class TilePage extends TileGridLayout {

        public TilePage(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    @Override // TileHost
    public void setListening(boolean listening) {
        // Repeated values are ignored, so the pages are only touched on a real change.
        if (this.listening == listening) return;
        this.listening = listening;
        updateListening();
    }

}
