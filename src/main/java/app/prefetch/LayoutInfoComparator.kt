/*
 * Swapping the operands gives the descending order, and values that are not i1_2 throw.
 */
package app.prefetch

import app.prefetch.i1_2

// Orders by descending a.
class LayoutInfoComparator : Comparator<Any?> {

    override fun compare(left: Any?, right: Any?): Int =
        (right as i1_2).a.compareTo((left as i1_2).a)
}
