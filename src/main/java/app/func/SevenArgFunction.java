/*
 * Marker type for seven-parameter functions; it adds nothing to FunctionBase.
 */
package app.func;

import kotlin.jvm.internal.FunctionBase;

public interface SevenArgFunction<P1, P2, P3, P4, P5, P6, P7, R> extends FunctionBase<R> {
}
