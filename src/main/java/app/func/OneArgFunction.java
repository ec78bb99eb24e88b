/*
 * Function of a single argument, applied through invoke, returning R.
 */
package app.func;

import kotlin.jvm.internal.FunctionBase;

public interface OneArgFunction<P1, R> extends FunctionBase<R> {
    R invoke(P1 p);
}
