/*
 * Pooled transition state for messaging views. obtain reuses a released instance or builds a new
 * one. recycle runs the base recycle first, then returns the instance to the shared pool, which
 * keeps at most 40.
 */
package com.welvelia.shades.stack.messaging;

import android.util.Pools;

import com.welvelia.shades.stack.ViewTransformationState;

/** The state of a messaging notification's messages in a row's transition; pooled. */
public class MessagingTransformState extends ViewTransformationState {
    public static final Pools.SimplePool<MessagingTransformState> pool = new Pools.SimplePool<>(40);

    public static MessagingTransformState obtain() {
        MessagingTransformState state = pool.acquire();
        return state != null ? state : new MessagingTransformState();
    }

    @Override
    public void recycle() {
        super.recycle();
        pool.release(this);
    }
}
