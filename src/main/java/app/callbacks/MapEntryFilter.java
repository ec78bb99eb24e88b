/*
 * Predicate that casts its argument to Map.Entry and tests it with qd0.a.
 */
package app.callbacks;

import java.util.Map;

import app.base.Predicate;

import yads.qd0;

public final class MapEntryFilter implements Predicate {
    @Override
    public final boolean apply(Object o) {
        return qd0.a((Map.Entry) o);
    }
}
