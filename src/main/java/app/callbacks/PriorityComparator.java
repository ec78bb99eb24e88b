/*
 * Comparator that casts both arguments to mx0 and delegates the ordering to to_2.a.
 */
package app.callbacks;

import java.util.Comparator;

import yads.mx0;
import yads.to_2;

public final class PriorityComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        return to_2.a((mx0) o, (mx0) o1);
    }
}
