package app.permissions

/**
 * Adapts a Java-style callback that receives the first-denial flag to a Kotlin function type.
 */
class SinglePermissionResultAction(
    val resultCallback: PermissionUtils.ResultWithValueCallback<SinglePermissionRequester, Boolean>
) : (SinglePermissionRequester, Boolean) -> Unit {
    override fun invoke(requester: SinglePermissionRequester, firstDenial: Boolean) {
        resultCallback.onResult(requester, firstDenial)
    }
}
