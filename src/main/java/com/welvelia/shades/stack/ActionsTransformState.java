package com.welvelia.shades.stack;

import android.util.Pools;

/** The state of the actions container in a row's transition; instances come from a pool and go back with recycle. */
public class ActionsTransformState extends ViewTransformationState {
    public static final Pools.SimplePool<ActionsTransformState> pool = new Pools.SimplePool<>(40);

    @Override
    public void recycle() {
        super.recycle();
        pool.release(this);
    }
}
