/*
 * Function of two arguments, applied through invoke, returning R.
 */
package app.func;

import kotlin.jvm.internal.FunctionBase;

public interface TwoArgFunction<P1, P2, R> extends FunctionBase<R> {
    R invoke(P1 p1, P2 p2);
}
