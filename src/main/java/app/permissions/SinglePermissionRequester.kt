package app.permissions

import callbacks.SinglePermissionResultListener
import app.main.BackHandlingActivity
import util.PanelManager

class SinglePermissionRequester(
    host: BackHandlingActivity,
    val permission: String
) : PermissionRequester(host) {

    var onGranted: ((SinglePermissionRequester) -> Unit)? = null

    var onFailure: SingleRequesterCallbackAdapter? = null

    var rationaleAction: ((SinglePermissionRequester) -> Unit)? = null

    var resultAction: SinglePermissionResultAction? = null

    val stage = PanelManager.MAIN
    override val launcher: f.c_2<String> = host.registerForActivityResult(
        g.c_2(),
        SinglePermissionResultListener(this)
    )

    override fun request() {
        with(host) {
            val p = permission
            if (PermissionUtils.isGranted(this, p)) {
                onGranted?.invoke(this@SinglePermissionRequester)
                return
            }

            // While pending is set, the rationale is skipped and the permission is launched
            // directly. With no rationaleAction, the code falls through to the launch.
            if (j3.a_2.b(this, p) && !pending) {
                rationaleAction?.let {
                    pending = true
                    it(this@SinglePermissionRequester)
                    return
                }
            }

            // A throw from tracking or launching is caught and reported through onFailure instead
            // of escaping request().
            try {
                val stage = stage
                com.telriro.premiumhelper.b_2.a_2.a().n.tracker
                    .track("Permissions_view", mapOf("stage" to stage.value))
                launcher.b(p)
            } catch (th: Throwable) {
                gt.a_2.a.c(th)
                onFailure?.invoke(this@SinglePermissionRequester)
            }
        }
    }
}
