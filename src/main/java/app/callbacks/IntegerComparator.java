/*
 * Comparator over Integer values whose ordering comes entirely from if0.a.
 */
package app.callbacks;

import java.util.Comparator;

import yads.if0;

public final class IntegerComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return if0.a((Integer) o1, (Integer) o2);
    }
}
