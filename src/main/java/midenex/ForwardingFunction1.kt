package midenex

import handlers.PermissionResultHandler
import app.permissions.SinglePermissionRequester

class ForwardingFunction1(
    private val target: Any,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * Kind 0 needs a MideNexViewModel target and a List argument; any other kind needs a
     * PermissionResultHandler target, else ClassCastException.
     */
    override fun invoke(arg: Any?): Any? =
        when (kind) {
            0 -> (target as MideNexViewModel).repository.mapProducts(
                arg as List<*>,
                false,
                (target as MideNexViewModel).isStartLikePro
            )
            else -> (target as PermissionResultHandler).onResult(arg as SinglePermissionRequester)
        }
}
