/*
 * Returns false whenever the checker is enabled; otherwise it returns the negation of
 * ServerDrivenCheck.isAllowed for the context.
 */
package app.premium2

import android.content.Context
import com.telriro.premiumhelper.PremiumHelper
import testy.ServerDrivenCheck

class MideNexCheckCoroutine(
    private val helper: PremiumHelper
) {
    suspend fun run(context: Context): Boolean {
        if (helper.checker.isEnabled()) {
            return false
        } else {
            return ServerDrivenCheck.isAllowed(context).not()
        }
    }
}
