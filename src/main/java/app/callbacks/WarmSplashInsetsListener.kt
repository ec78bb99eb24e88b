/*
 * Handles insets for the warm splash screen by setting the title's bottom margin to the system
 * bars' d inset plus a fixed dimension resource.
 */
package app.callbacks

import android.view.View
import android.view.ViewGroup
import com.welvelia.micontrolcenter.R
import com.telriro.premiumhelper.ui.splash.WarmSplashActivity
import v3.q1_2
import v3.z_2
import yads.ta0

class WarmSplashInsetsListener(
    val target: Any?,
) : z_2, ta0 {

    override fun e(view: View?, insets: q1_2?): q1_2 {
        val activity = target as WarmSplashActivity
        // Type mask 7 selects the system bars insets.
        val systemBars = insets!!.a.g(7)
        // With no title view nothing changes, but the same result is still returned.
        activity.d?.let { title ->
            val params = title.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = systemBars.d +
                activity.resources.getDimensionPixelSize(R.dimen.ph_warm_splash_title_bottom_margin)
            title.layoutParams = params
        }
        return q1_2.b
    }
}
