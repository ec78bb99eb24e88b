package com.welvelia.shades.stack;

import android.content.Context;

/**
 * The stack state of this shade, which also shifts the rows by the panel's expanded translation.
 */
public final class AmbientState extends StackAmbientState {
    public final Context context;
    public int translationOffset;

    public AmbientState(Context context) {
        this.context = context;
    }
}
