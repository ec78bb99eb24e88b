/*
 * Adapts the s31 bitmap callback: each delivered bitmap is passed to the static w31.a together
 * with the stored callback and owner.
 */
package app.callbacks;

import android.graphics.Bitmap;

import yads.s31;
import yads.t31;
import yads.w31;

public final class BitmapCallbackAdapter implements s31 {
    public final t31 callback;
    public final w31 owner;

    public BitmapCallbackAdapter(t31 callback, w31 owner) {
        this.callback = callback;
        this.owner = owner;
    }

    public final void a(Bitmap bitmap) {
        w31.a(callback, owner, bitmap);
    }
}
