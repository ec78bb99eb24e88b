/*
 * Traversal step that gathers each visited node's p into found.b and skips its subtree.
 */
package app.prefetch

import app.func.l_2
import f1.f_2
import app.prefetch.i0_2
import app.prefetch.j1_2
import kotlin.jvm.internal.d0_2
import z1.f2_2

class PrefetchTraversalAction(
    val found: d0_2,
) : l_2 {

    override fun invoke(modifier: Any?): Any {
        val prefetch = (modifier as j1_2).p
        // While b is null, f_2.k supplies the new value instead of appending.
        found.b = (found.b as MutableList<i0_2>?)?.let {
            it.add(prefetch)
            it
        } ?: f_2.k(prefetch)
        return f2_2.SkipSubtreeAndContinueTraversal
    }
}
