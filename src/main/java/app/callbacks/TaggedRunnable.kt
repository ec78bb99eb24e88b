/*
 * run casts target and arg to the pair of types the chosen kind expects. Kinds 0 and 1 match
 * exactly, and every other kind applies icon container states.
 */
package app.callbacks

import app.animation.ExpandableViewStates
import app.dispatch.StateNotifier
import app.events.NotificationSink
import com.welvelia.shades.stack.algorithmShelf.NotificationIconContainer
import yads.dd0
import yads.mx0

// Runs one of several actions, selected by kind.
class TaggedRunnable(
    val kind: Int,
    val target: Any?,
    val arg: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as dd0).b(arg as mx0)
            1 -> {
                val listeners = target as List<NotificationSink>
                val event = arg as StateNotifier
                // Each listener receives the state read from the same notifier, and an empty list
                // does nothing.
                for (listener in listeners) {
                    listener.receive(event.state)
                }
            }
            else -> NotificationIconContainer.applyStates(
                target as NotificationIconContainer,
                arg as ExpandableViewStates,
            )
        }
    }
}
