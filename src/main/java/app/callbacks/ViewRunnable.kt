package app.callbacks

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import app.animation.interp.BrightnessMirror
import app.tasks.DeferredAction
import kotlin.jvm.internal.d0_2
import yads.nh0

// Runs one of several actions, selected by kind.
class ViewRunnable(
    val target: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        // Kinds 0 to 2 are matched exactly and any other kind hides the progress bar. The target
        // must match the kind or the cast throws.
        when (kind) {
            0 -> nh0.b(target as d0_2)
            1 -> {
                val mirror = target as BrightnessMirror
                // With no brightnessView, neither view changes.
                mirror.brightnessView?.let { view ->
                    view.visibility = View.VISIBLE
                    mirror.mirrorView.visibility = View.INVISIBLE
                }
            }
            2 -> DeferredAction.perform(target as DeferredAction)
            else -> {
                val progressBar = target as ContentLoadingProgressBar
                // GONE also frees the bar's layout space.
                progressBar.visibility = View.GONE
            }
        }
    }
}
