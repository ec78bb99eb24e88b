package app.callbacks

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import app.animation.interp.BrightnessMirror

// Runs one of several actions, selected by kind.
class ViewRunnable(
    val target: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        // Kind 1 is matched exactly and any other kind hides the progress bar. The target
        // must match the kind or the cast throws.
        when (kind) {
            1 -> {
                val mirror = target as BrightnessMirror
                // With no brightnessView, neither view changes.
                mirror.brightnessView?.let { view ->
                    view.visibility = View.VISIBLE
                    mirror.mirrorView.visibility = View.INVISIBLE
                }
            }
            else -> {
                val progressBar = target as ContentLoadingProgressBar
                // GONE also frees the bar's layout space.
                progressBar.visibility = View.GONE
            }
        }
    }
}
