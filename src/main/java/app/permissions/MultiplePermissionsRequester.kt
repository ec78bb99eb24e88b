/*
 * Requests a set of runtime permissions from a host activity in one system request. Construction
 * registers a launcher whose results go to MultiplePermissionsResultListener, and registers
 * lifecycle callbacks so that destroying the host marks this requester destroyed. request() calls
 * onAllGranted right away when nothing is missing. It may hand off once to deniedAction while
 * pending is false. Otherwise it launches a request for only the permissions still missing.
 */
package app.permissions

import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import app.main.BaseMainActivity
import util.FilteredLifecycleCallbacks
import util.PanelManager
import com.telriro.premiumhelper.b_2

class MultiplePermissionsRequester(
    host: BaseMainActivity,
    vararg val permissions: String
) : PermissionRequester(host) {

    var onAllGranted: RequesterCallbackAdapter? = null

    var onDenied: ((MultiplePermissionsRequester, Map<String, Boolean>) -> Unit)? = null

    var deniedAction: DeniedPermissionsAction? = null

    var rationaleAction: RationaleDialogAction? = null

    var destroyed = false
    val stage = PanelManager.MAIN

    override val launcher: ActivityResultLauncher<Array<String>> =
        host.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), MultiplePermissionsResultListener(this))
    /**
     * This is initialized before the init block runs, because Kotlin runs initializers and init
     * blocks in declaration order.
     */
    val lifecycleCallbacks = FilteredLifecycleCallbacks(
        host.javaClass,
        HostLifecycleCallbacks(this)
    )

    init {
        val application = host.application
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        } else {
            Log.e("PermissionRequester", "Initialization of MultiplePermissionsRequester should be done when host activity had already created")
        }
    }

    override fun request() {
        with(host) {
            if (destroyed || isFinishing) return

            val unacquired = permissions.any { !PermissionUtils.isGranted(this, it) }
            if (!unacquired) {
                onAllGranted?.invoke(this@MultiplePermissionsRequester)
                return
            }

            // For example, with [A, B] where A is granted and B needs a rationale, this sets
            // pending and passes [B]. The next request() call skips this branch and launches.
            if (!pending && deniedAction != null && permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }) {
                pending = true
                val denied = permissions.filter { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }
                deniedAction?.invoke(this@MultiplePermissionsRequester, denied)
                return
            }

            val stage = stage
            b_2.a_2.a().n.tracker
                .track("Permissions_view", mapOf("stage" to stage.value))
            // Only the permissions that are not yet granted are requested, so with A granted the
            // launch array is [B].
            launcher.launch(permissions.filterNot { PermissionUtils.isGranted(this, it) }.toTypedArray())
        }
    }
}
