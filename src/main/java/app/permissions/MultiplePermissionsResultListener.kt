package app.permissions

import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityCompat
import com.telriro.premiumhelper.b_2

class MultiplePermissionsResultListener(val requester: MultiplePermissionsRequester) :
    ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(result: Map<String, Boolean>) {
        with(requester) {
            val stage = stage

            // An empty result does not count as all granted, even though all() is true when there
            // are no values.
            if (result.isNotEmpty() && result.values.all { it }) {
                onAllGranted?.invoke(this)
                b_2.a_2.a().n.tracker
                    .track("Permissions_granted", mapOf("stage" to stage.value))
                val store = b_2.a_2.a().r
                // Every requested permission is stored as granted, not only the returned keys
                permissions.forEach { store.putToSaved(it, "true") }
                pending = false
                return
            }

            b_2.a_2.a().n.tracker
                .track("Permissions_not_granted", mapOf("stage" to stage.value))

            if (result.keys.any { ActivityCompat.shouldShowRequestPermissionRationale(host, it) }) {
                onDenied?.invoke(this, result)
                pending = false
                return
            }

            // The flag is true only if no denial path ran before this launch, so the rationale
            // dialog shows at most once per cycle.
            rationaleAction?.invoke(this, result, !pending)
            pending = false
        }
    }
}
