package com.welvelia.shades.stack;

import android.util.Pools;

/** The state of a text view (title, text, big text) in a row's transition; instances come from a pool and go back with recycle. */
public class TextTransformState extends ViewTransformationState {
    public static final Pools.SimplePool<TextTransformState> pool = new Pools.SimplePool<>(40);

    @Override
    public void recycle() {
        super.recycle();
        pool.release(this);
    }
}
