package com.welvelia.shades.stack;

import android.util.Pools;
import android.view.View;

import com.welvelia.micontrolcenter.R;

/**
 * The state of an image view in a row's transition: it scales into an image of the other view that
 * shows the same icon (the R.id.image_icon_tag tag).
 */
public class StackTransformView extends ViewTransformationState {
    public static final Pools.SimplePool<StackTransformView> pool = new Pools.SimplePool<>(40);
    public Object icon;

    public static StackTransformView obtain() {
        StackTransformView state = pool.acquire();
        return state != null ? state : new StackTransformView();
    }

    @Override
    public void init(View view, Callback callback) {
        super.init(view, callback);
        icon = view.getTag(R.id.image_icon_tag);
    }

    public boolean sameAs(ViewTransformationState otherState) {
        return otherState instanceof StackTransformView && icon != null
                && icon.equals(((StackTransformView) otherState).icon);
    }

    @Override
    public boolean shouldTransformFrom(ViewTransformationState state) {
        return sameAs(state);
    }

    @Override
    public void clear() {
        super.clear();
        icon = null;
    }

    @Override
    public void recycle() {
        super.recycle();
        if (getClass() == StackTransformView.class) pool.release(this);
    }
}
