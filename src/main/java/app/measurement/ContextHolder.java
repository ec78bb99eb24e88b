/*
 * Process-wide singleton holding one mutable Context field, appContext, which callers set.
 */
package app.measurement;

import android.annotation.SuppressLint;
import android.content.Context;

// ContextHolder class
@SuppressLint("StaticFieldLeak")
public final class ContextHolder {
    public static final ContextHolder INSTANCE = new ContextHolder();
    public Context appContext;
}
