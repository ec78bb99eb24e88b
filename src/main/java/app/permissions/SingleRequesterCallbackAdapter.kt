/*
 * Wraps a PermissionResultCallback as a Kotlin function, for use as onFailure on
 * SinglePermissionRequester.
 */
package app.permissions

class SingleRequesterCallbackAdapter(val callback: PermissionUtils.PermissionResultCallback<SinglePermissionRequester>) :
    (SinglePermissionRequester) -> Unit {
    override fun invoke(requester: SinglePermissionRequester) {
        callback.onResult(requester)
    }
}
