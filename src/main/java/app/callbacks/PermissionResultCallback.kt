package app.callbacks

import com.google.android.gms.internal.ads.f_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import f.b_2
import yads.k22
import yads.l12
import yads.me2
import yads.mf1
import yads.ny1
import yads.wn0
import app.permissions.j_2

class PermissionResultCallback(
    val target: Any?,
) : b_2<Any?>, k22, mf1, Continuation<Any?, Task<Any?>> {

    override fun a(request: l12): Boolean =
        ny1.c(target as ny1, request)

    override fun invoke(event: Any?) {
        (target as wn0).a(event as me2)
    }

    /**
     * The result is the granted flag, so a non-Boolean result throws on the cast.
     */
    override fun onActivityResult(result: Any?) {
        val req = target as j_2
        val granted = result as Boolean
        val permission = req.d
        val stage = req.e
        // When granted, callback f runs before the grant is logged. When denied, the denial is
        // logged before g or i runs.
        if (granted) {
            req.f?.invoke(req)
            val events = com.telriro.premiumhelper.b_2.a_2.a().n.a
            f_2.b("stage", stage.value, events, "Permissions_granted", 4)
            val properties = com.telriro.premiumhelper.b_2.a_2.a().r
            ml.j0_2.a(permission, "true")
        } else {
            val events = com.telriro.premiumhelper.b_2.a_2.a().n.a
            f_2.b("stage", stage.value, events, "Permissions_not_granted", 4)
            // j3.a_2.b decides whether g runs or i runs.
            if (j3.a_2.b(req.b, permission)) {
                req.g?.invoke(req)
            } else {
                // i receives the inverse of req.c as it was before this result.
                req.i?.invoke(req, !req.c)
            }
        }
        // c is cleared after every result, so i later receives true unless c is set again.
        req.c = false
    }

    override fun then(task: Task<Any?>): Task<Any?> {
        (target as Runnable).run()
        // The incoming task's outcome is ignored, and the returned task is already complete with a
        // null result.
        return Tasks.forResult(null)
    }
}
