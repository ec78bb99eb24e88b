package codec

import app.permissions.MultiplePermissionsRequester
import app.permissions.PermissionUtils

/**
 * Adapts a Java-style callback that receives the permission results to a Kotlin function type.
 */
class CodecRankCallback(
    val callback: PermissionUtils.ResultWithValueCallback<MultiplePermissionsRequester, Map<String, Boolean>>
) : (MultiplePermissionsRequester, Map<String, Boolean>) -> Unit {
    override fun invoke(requester: MultiplePermissionsRequester, result: Map<String, Boolean>) {
        callback.onResult(requester, result)
    }
}
