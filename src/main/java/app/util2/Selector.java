/*
 * Gives a_2 another name within app.util2 without adding members.
 */
package app.util2;

import ln.a_2;

public interface Selector<T> extends a_2<T> {

}
