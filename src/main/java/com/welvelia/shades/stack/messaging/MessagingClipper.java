package com.welvelia.shades.stack.messaging;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.collection.ArraySet;

import com.welvelia.micontrolcenter.R;

/**
 * Stops a view's parents from clipping it while it moves outside them, and restores their clipping
 * once no moving view needs that any more.
 */
public final class MessagingClipper {
    public interface ClipCallback {
        /** A parent's clipping went back on (true) or off. */
        void setClipping(ViewGroup view, boolean clipping);

        /** True for the parent where the walk up stops. */
        boolean isClippable(ViewGroup view);
    }

    /** Turns the clipping of view's parents off (deactivated) or back on, up to the callback's stop. */
    @SuppressWarnings("unchecked")
    public static void setClipping(View view, boolean deactivated, ClipCallback callback) {
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            ArraySet<View> movingViews = (ArraySet<View>) group.getTag(R.id.clip_disabling_views_tag);
            if (movingViews == null) {
                movingViews = new ArraySet<>();
                group.setTag(R.id.clip_disabling_views_tag, movingViews);
                group.setTag(R.id.clip_children_tag, group.getClipChildren());
                group.setTag(R.id.clip_to_padding_tag, group.getClipToPadding());
            }
            if (deactivated) {
                movingViews.add(view);
                group.setClipChildren(false);
                group.setClipToPadding(false);
                callback.setClipping(group, false);
            } else {
                movingViews.remove(view);
                if (movingViews.isEmpty()) {
                    group.setClipChildren((Boolean) group.getTag(R.id.clip_children_tag));
                    group.setClipToPadding((Boolean) group.getTag(R.id.clip_to_padding_tag));
                    group.setTag(R.id.clip_disabling_views_tag, null);
                    callback.setClipping(group, true);
                }
            }
            if (callback.isClippable(group)) return;
            parent = group.getParent();
        }
    }
}
