/*
 * Wraps another set of activity lifecycle callbacks and forwards each of the seven events only
 * when the activity's runtime class equals activityClass; events of other activities are dropped
 * without notice.
 */
package util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Passes the lifecycle callbacks on only for activities of exactly the given class.
 */
class FilteredLifecycleCallbacks(
    val activityClass: Class<*>,
    val callbacks: Application.ActivityLifecycleCallbacks
) : Application.ActivityLifecycleCallbacks {

    /**
     * This tests exact class equality, not isInstance, so a subclass of activityClass does not
     * match and its events are not forwarded.
     */
    private fun matches(activity: Activity) = activity.javaClass == activityClass

    /**
     * Registered on an Application, this sees the events of every activity, while the wrapped
     * callbacks see only those of the one class.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (matches(activity)) callbacks.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity) {
        if (matches(activity)) callbacks.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        if (matches(activity)) callbacks.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (matches(activity)) callbacks.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        if (matches(activity)) callbacks.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        if (matches(activity)) callbacks.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (matches(activity)) callbacks.onActivityDestroyed(activity)
    }
}
