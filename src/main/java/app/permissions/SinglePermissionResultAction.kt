package app.permissions

/**
 * Adapts a Java-style callback that receives the granted flag to a Kotlin function type.
 */
class SinglePermissionResultAction(
    val resultCallback: PermissionUtils.ResultWithValueCallback<SinglePermissionRequester, Boolean>
) : (SinglePermissionRequester, Boolean) -> Unit {
    override fun invoke(requester: SinglePermissionRequester, granted: Boolean) {
        resultCallback.onResult(requester, granted)
    }
}
