package com.welvelia.shades.stack;

import android.util.Pools;

/** The state of a progress bar in a row's transition; instances come from a pool and go back with recycle. */
public class ProgressTransformState extends ViewTransformationState {
    public static final Pools.SimplePool<ProgressTransformState> pool = new Pools.SimplePool<>(40);

    @Override
    public void recycle() {
        super.recycle();
        pool.release(this);
    }
}
