/*
 * Comparator that orders hf0 values by delegating to hf0.a.
 */
package app.callbacks;

import java.util.Comparator;

import yads.hf0;

public final class RankComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o1) {
        return hf0.a((hf0) o, (hf0) o1);
    }
}
