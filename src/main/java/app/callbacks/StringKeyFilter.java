/*
 * Predicate that casts its argument to String and tests it with qd0.a.
 */
package app.callbacks;

import app.base.Predicate;

import yads.qd0;

public final class StringKeyFilter implements Predicate {
    @Override
    public final boolean apply(Object o) {
        return qd0.a((String) o);
    }
}
