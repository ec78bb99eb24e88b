package app.albeto;

import com.yandex.div.core.state.DivStatePath;

import java.util.Comparator;

/**
 * Compares two DivStatePath values; any other argument type fails the cast.
 */
public final class AlbeToPathComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Ordering is delegated to the companion's comparison of two paths.
        return ((DivStatePath.Companion) null).a((DivStatePath) obj, (DivStatePath) obj2);
    }
}
