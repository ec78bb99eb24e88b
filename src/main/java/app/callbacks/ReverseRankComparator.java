/*
 * Comparator over hf0 values that delegates to hf0.b instead of hf0.a.
 */
package app.callbacks;

import java.util.Comparator;

import yads.hf0;

public final class ReverseRankComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        return hf0.b((hf0) o, (hf0) o1);
    }
}
