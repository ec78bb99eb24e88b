/*
 * When an activity is destroyed, marks the requester destroyed so that request() does nothing,
 * then removes these callbacks and unregisters the launcher.
 */
package app.permissions

import android.app.Activity
import util.ActivityLifecycleAdapter

class HostLifecycleCallbacks(val requester: MultiplePermissionsRequester) :
    ActivityLifecycleAdapter() {
    override fun onActivityDestroyed(activity: Activity) {
        with(requester) {
            val c = lifecycleCallbacks ?: return
            destroyed = true
            activity.application?.unregisterActivityLifecycleCallbacks(c)
            launcher.unregister()
        }
    }
}
