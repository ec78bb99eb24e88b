/*
 * Comparator over gj0 items that delegates the whole ordering to jj0.a.
 */
package app.callbacks;

import java.util.Comparator;

import yads.gj0;
import yads.jj0;

public final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return jj0.a((gj0) o1, (gj0) o2);
    }
}
