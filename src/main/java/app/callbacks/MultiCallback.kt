/*
 * One object serves four callback interfaces, and each entry point casts target to the type it
 * needs. An instance therefore works only through the entries that match what target holds, and a
 * mismatch throws ClassCastException.
 */
package app.callbacks

import android.content.Context
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import yads.jm1
import yads.me2
import yads.mf1
import yads.zn0

// Serves one of several callback roles; invoke is selected by kind.
class MultiCallback(
    val target: Any?,
    val kind: Int,
) : c8.c_2.c_3, mf1, f5.m_2.a_2<Any?>, SuccessContinuation<Any?, Any?> {

    override fun a(configuration: c8.c_2.b_2): c8.c_2 {
        val context = target as Context
        val name = configuration.b
        val callback = configuration.c
        // A null or empty name fails here, before d8.c_2 is ever built.
        if (name.isNullOrEmpty()) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the no backup directory.",
            )
        }
        return d8.c_2(context, name, callback, true, true)
    }

    override fun invoke(event: Any?) {
        when (kind) {
            0 -> zn0.a(target as jm1, event as me2)
            else -> {
                val options = target as e5.b_2
                (event as c5.z_2.b_2).q(options)
            }
        }
    }

    /**
     * The incoming result is ignored, and the returned task is already complete with target.
     */
    override fun then(result: Any?): Task<Any?> {
        val meta = target as com.google.firebase.remoteconfig.internal.c_2.a_2
        return Tasks.forResult(meta)
    }
}
