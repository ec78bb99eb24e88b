/*
 * Comparator over jt values that delegates the whole ordering to jt.a.
 */
package app.callbacks;

import java.util.Comparator;

import yads.jt;

public final class RangeComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return jt.a((jt) o1, (jt) o2);
    }
}
