/*
 * Wraps a two-argument callback as a Kotlin function, so it can be set as deniedAction on
 * MultiplePermissionsRequester.
 */
package app.permissions

class DeniedPermissionsAction(
    val callback: PermissionUtils.ResultWithValueCallback<MultiplePermissionsRequester, List<String>>
) : (MultiplePermissionsRequester, List<String>) -> Unit {
    override fun invoke(requester: MultiplePermissionsRequester, permissions: List<String>) {
        callback.onResult(requester, permissions)
    }
}
