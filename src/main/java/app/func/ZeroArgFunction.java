/*
 * Function taking no arguments; invoke produces a value of type R.
 */
package app.func;

import kotlin.jvm.internal.FunctionBase;

public interface ZeroArgFunction<R> extends FunctionBase<R> {
    R invoke();
}
