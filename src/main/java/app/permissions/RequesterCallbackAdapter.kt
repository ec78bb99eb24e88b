/*
 * Wraps a PermissionResultCallback as a Kotlin function, for use as onAllGranted.
 */
package app.permissions

class RequesterCallbackAdapter(val callback: PermissionUtils.PermissionResultCallback<MultiplePermissionsRequester>) :
    (MultiplePermissionsRequester) -> Unit {
    override fun invoke(requester: MultiplePermissionsRequester) {
        callback.onResult(requester)
    }
}
