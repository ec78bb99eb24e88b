/*
 * Function of four arguments, applied through invoke, returning R.
 */
package app.func;

import kotlin.jvm.internal.FunctionBase;

public interface FourArgFunction<P1, P2, P3, P4, R> extends FunctionBase<R> {
    R invoke(P1 p1, P2 p2, P3 p3, P4 p4);
}
