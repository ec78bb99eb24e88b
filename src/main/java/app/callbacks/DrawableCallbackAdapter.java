/*
 * Two-role adapter. As a t31 it forwards a loaded drawable with owner and request to c51.a. As an
 * mf1 it forwards the result with them to kb0.a. Because of the casts, each instance serves only
 * the role its field types fit.
 */
package app.callbacks;

import android.graphics.drawable.Drawable;

import yads.af_2;
import yads.c51;
import yads.kb0;
import yads.mf1;
import yads.o83;
import yads.t31;
import yads.u41;
import yads.ye_2;

public final class DrawableCallbackAdapter implements t31, mf1 {
    public final Object owner;
    public final Object request;

    public DrawableCallbackAdapter(Object owner, Object request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void a(Drawable drawable) {
        c51.a((c51) owner, (u41) request, drawable);
    }

    @Override
    public void invoke(Object result) {
        kb0.a((ye_2) owner, (o83) request, (af_2) result);
    }
}
