/*
 * Switches a QSControlDetail to a new adapter's detail view, or hides the detail when the new
 * adapter is null. To show, it records the adapter, builds the header and footer, and sizes the
 * container by detail type and layout mode. It then gets a view from the adapter, reusing the view
 * cached for that type, and animates it in from the anchor view. To hide, it resets items when the
 * cached view is a QSDetailItems, clears the adapter and runs the hide animation. The detailViews
 * array keeps one view per detail type between runs.
 */
package app.animation.interp;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.cc.QSControlDetail;
import com.welvelia.shades.panel.qs.QSDetailItems;

import detail.DetailAdapter;
import widgets.DetailContentView;

public final class DetailUpdateTask implements Runnable {
   public final QSControlDetail.DetailCallback owner;
   public final DetailAdapter item;
   public final View contentView;
   public final View anchorView;

   public DetailUpdateTask(QSControlDetail.DetailCallback owner, DetailAdapter detailAdapter, DetailContentView contentView, View anchorView) {
      super();
      this.owner = owner;
      this.item = detailAdapter;
      this.contentView = contentView;
      this.anchorView = anchorView;
   }

   @Override
   public void run() {
      QSControlDetail detail = this.owner.outer;
      Context context = detail.context;
      SparseArray<View> detailViews = detail.detailViews;
      DetailAdapter newAdapter = item;
      boolean hasNew = newAdapter != null;
      boolean hasCurrent = detail.detailAdapter != null;
      // Nothing to do when the same adapter is shown again or there was and is no detail
      if ((!hasNew || !hasCurrent || detail.detailAdapter != newAdapter) && (hasNew || hasCurrent)) {
         View shownView;
         int height;
         boolean showing;
         // Worked cases: the same adapter again, or null while none is shown, skips everything.
         // Null while one is shown takes the hide branch, and any other non-null adapter takes the
         // show branch.
         if (hasNew) {
            detail.detailAdapter = newAdapter;
            detail.setupDetailHeader(newAdapter);
            detail.setupDetailFooter(detail.detailAdapter);
            int detailType = newAdapter.getDetailType();
            ViewGroup.LayoutParams layoutParams = detail.detailContainer.getLayoutParams();
            // The height defaults to -1 (MATCH_PARENT). Type 1 in layout mode 1 gets the fixed
            // wifi/bt dimension, and type 3 in layout mode 1 gets -2 (WRAP_CONTENT). Every other
            // combination keeps -1.
            height = -1;
            if (detailType != 3) {
               if (detailType == 1) {
                  if (detail.layoutMode == 1) {
                     height = context.getResources().getDimensionPixelOffset(R.dimen.qs_control_detail_wifi_bt_height);
                  }
               }
            } else if (detail.layoutMode == 1) {
               height = -2;
            }

            layoutParams.height = height;
            detail.detailContainer.requestLayout();
            // The view cached for this type is passed in so the adapter can reuse it. The returned
            // view replaces that cache entry further down.
            View view = detail.detailAdapter.createDetailView(context, detailViews.get(detailType), detail.detailContent);
            if (view == null) {
               // This throw happens after the adapter, header, footer and container height have
               // already been updated.
               throw new IllegalStateException("Must return detail view");
            }

            detail.resetDetailItems();
            detail.detailContent.removeAllViews();
            detail.detailContent.addView(view);
            detailViews.put(detailType, view);
            showing = true;
            shownView = this.contentView;
         } else {
            DetailAdapter current = detail.detailAdapter;
            if (current != null) {
               int detailType = current.getDetailType();
               View cached = detailViews.get(detailType);
               // Items are reset only when the view cached for the current type is a
               // QSDetailItems. Otherwise detailType becomes -1 and the reset is skipped.
               if (cached instanceof QSDetailItems) {
                  detailType = detail.detailAdapter.getDetailType();
               } else {
                  detailType = -1;
               }

               if (detailType != -1) {
                  detail.resetDetailItems();
               }
            }

            detail.detailAdapter = null;
            detail.detailHost.getClass();
            shownView = null;
            showing = false;
         }

         // When hiding, a detail that has an animated view posts hideDetailRunnable after the
         // animation starts. Without one, it goes straight to GONE (8). In both cases the toggle's
         // listener is cleared.
         if (!showing) {
            detail.animateDetail(detail.animatedView, false);
            if (detail.animatedView != null) {
               detail.post(detail.hideDetailRunnable);
            } else {
               detail.setVisibility(8);
            }

            detail.detailToggle.setOnCheckedChangeListener(null);
         } else if (shownView != null) {
            // The detail is made INVISIBLE (4) while the animation source, target and anchor are
            // set. showDetailRunnable is then posted to the view's message queue.
            detail.setVisibility(4);
            detail.animatedView = shownView;
            detail.animationTarget = detail.detailContainer;
            detail.animationAnchor = this.anchorView;
            detail.animateDetail(shownView, true);
            detail.post(detail.showDetailRunnable);
         } else {
            // This branch runs only when contentView is null. The detail then appears at once,
            // fully opaque and VISIBLE (0), with no animation.
            detail.animatedView = null;
            detail.detailContainer.setAlpha(1.0F);
            detail.setVisibility(0);
         }
      } else {
         return;
      }

   }
}
