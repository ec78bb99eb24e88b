/*
 * Base class for permission requesters bound to a host activity. It observes the host lifecycle
 * from construction, and the only lifecycle hook that acts is onDestroy. Subclasses supply the
 * launcher and request().
 */
package app.permissions

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.welvelia.micontrolcenter.R
import app.main.BackHandlingActivity

abstract class PermissionRequester(val host: BackHandlingActivity) : DefaultLifecycleObserver {

    /**
     * Set when request() hands off to a rationale or denied action instead of launching, so the
     * following request() goes straight to the launcher. The result listener clears it.
     */
    var pending: Boolean = false

    abstract val launcher: ActivityResultLauncher<*>

    init {
        host.lifecycle.addObserver(this)
    }

    final override fun onCreate(owner: LifecycleOwner) {}

    abstract fun request()

    /**
     * Unregisters the subclass's launcher and stops observing, so nothing runs for this requester
     * after the host is destroyed.
     */
    final override fun onDestroy(owner: LifecycleOwner) {
        launcher.unregister()
        owner.lifecycle.removeObserver(this)
    }

    final override fun onStart(owner: LifecycleOwner) {}

    final override fun onStop(owner: LifecycleOwner) {}

    final override fun onResume(owner: LifecycleOwner) {}

    final override fun onPause(owner: LifecycleOwner) {}

    /**
     * title and message are string resource ids, resolved through host.getString.
     */
    fun showInfoDialog(
        title: Int,
        message: Int
    ) {
        val host = host
        AlertDialog.Builder(host)
            .setTitle(host.getString(title))
            .setMessage(host.getString(message))
            .setPositiveButton(host.getString(R.string.ok), ActionClickListener(this))
            .create()
            .show()
    }

    /**
     * All four arguments are string resource ids. The positive and negative buttons get separate
     * click listeners.
     */
    fun showRationaleDialog(
        title: Int,
        message: Int,
        @StringRes positiveAction: Int,
        @StringRes negativeAction: Int
    ) {
        val host = host
        AlertDialog.Builder(host)
            .setTitle(host.getString(title))
            .setMessage(host.getString(message))
            .setPositiveButton(host.getString(positiveAction), OpenAppSettingsClickListener(host))
            .setNegativeButton(host.getString(negativeAction), DismissClickListener())
            .create()
            .show()
    }
}
