/*
 * Requests one runtime permission through an AndroidX launcher registered at construction, so the
 * object must be built before the activity starts. request() checks the grant, may hand off once
 * to a rationale handler, then launches; the callback sends the answer to onResult if set, else to
 * onGranted or onError.
 */
package com.telriro.permissions

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import logging.Logger
import permissionutil.PermissionUtils

/**
 * Helper class to request a single permission
 */
class PermissionRequester(
    activity: AppCompatActivity,
    @JvmField val permission: String
) : BasePermissionRequester(activity) {
    @JvmField
    val launcher: ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onResult?.invoke(this, granted) ?: run {
                if (granted) onGranted?.invoke(this)
                else onError?.invoke(this)
            }
        }
    public override fun getLauncher(): ActivityResultLauncher<*> = launcher

    @JvmField
    var onGranted: ((PermissionRequester) -> Unit)? = null

    @JvmField
    var onError: ((PermissionRequester) -> Unit)? = null

    @JvmField
    var onResult: ((PermissionRequester, Boolean) -> Unit)? = null

    @JvmField
    var onRationale: ((PermissionRequester) -> Unit)? = null

    override fun request() {
        when {
            // An existing grant reports only to onGranted, never to onResult.
            PermissionUtils.hasPermission(activity, permission) -> onGranted?.invoke(this)
            // Without a rationale handler the permission is requested directly
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !rationaleShown && onRationale != null -> {
                // Set before the handler runs, so calling request() again from it goes straight to
                // the launcher.
                rationaleShown = true
                onRationale?.invoke(this)
            }
            else -> runCatching { launcher.launch(permission) }.onFailure {
                Logger.error(it)
                onError?.invoke(this)
            }
        }
    }
}
