/*
 * Requests one runtime permission through a launcher whose result goes to a
 * PermissionResultCallback built around this requester. request() calls onGranted right away when
 * the permission is already held. When the system advises a rationale and nothing is pending, it
 * sets pending and calls rationaleAction instead of launching. Otherwise it tracks a
 * Permissions_view event and launches.
 */
package app.permissions

import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import app.callbacks.PermissionResultCallback
import app.main.BackHandlingActivity
import util.PanelManager
import com.telriro.premiumhelper.b_2

class SinglePermissionRequester(
    host: BackHandlingActivity,
    val permission: String
) : PermissionRequester(host) {

    var onGranted: ((SinglePermissionRequester) -> Unit)? = null

    var onFailure: SingleRequesterCallbackAdapter? = null

    var rationaleAction: ((SinglePermissionRequester) -> Unit)? = null

    var resultAction: SinglePermissionResultAction? = null

    val stage = PanelManager.MAIN
    override val launcher: ActivityResultLauncher<String> = host.registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        PermissionResultCallback(this)
    )

    override fun request() {
        with(host) {
            val p = permission
            if (PermissionUtils.isGranted(this, p)) {
                onGranted?.invoke(this@SinglePermissionRequester)
                return
            }

            // If rationaleAction is null, the request falls through to the launcher even when a
            // rationale is advised, and pending stays unchanged.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, p) && !pending) {
                rationaleAction?.let {
                    pending = true
                    it(this@SinglePermissionRequester)
                    return
                }
            }

            // Any throwable from tracking or launching is logged and reported to onFailure instead
            // of being thrown.
            try {
                val stage = stage
                b_2.a_2.a().n.tracker
                    .track("Permissions_view", mapOf("stage" to stage.value))
                launcher.launch(p)
            } catch (th: Throwable) {
                Log.e("PermissionRequester", "Permission request failed", th)
                onFailure?.invoke(this@SinglePermissionRequester)
            }
        }
    }
}
