package app.callbacks

import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityCompat
import app.permissions.SinglePermissionRequester
import com.telriro.premiumhelper.b_2

class PermissionResultCallback(
    val target: SinglePermissionRequester,
) : ActivityResultCallback<Boolean> {

    override fun onActivityResult(result: Boolean) {
        val req = target
        val granted = result
        val permission = req.permission
        val stage = req.stage
        // When granted, onGranted runs before the grant is logged. When denied, the denial is
        // logged before onFailure or resultAction runs.
        if (granted) {
            req.onGranted?.invoke(req)
            b_2.a_2.a().n.tracker
                .track("Permissions_granted", mapOf("stage" to stage.value))
            val properties = b_2.a_2.a().r
            properties.putToSaved(permission, "true")
        } else {
            b_2.a_2.a().n.tracker
                .track("Permissions_not_granted", mapOf("stage" to stage.value))
            // Whether the system would still show its prompt decides between onFailure and
            // resultAction.
            if (ActivityCompat.shouldShowRequestPermissionRationale(req.host, permission)) {
                req.onFailure?.invoke(req)
            } else {
                // resultAction receives the inverse of pending as it was before this result.
                req.resultAction?.invoke(req, !req.pending)
            }
        }
        // pending is cleared after every result, so resultAction later receives true unless it
        // is set again.
        req.pending = false
    }
}
