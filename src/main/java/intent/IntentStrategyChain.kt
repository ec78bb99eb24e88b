/*
 * Asks each strategy in list order and returns the first non-null intent, so earlier strategies
 * win. An empty list, or one where every strategy returns null, yields null.
 */
package intent

import android.content.Context
import android.content.Intent

import screen.ScreenType

class IntentStrategyChain(val strategies: List<IntentFactory>) : IntentFactory {
    override fun createIntent(context: Context, screenType: ScreenType, source: String?): Intent? {
        for (strategy in strategies) {
            val intent = strategy.createIntent(context, screenType, source)
            if (intent != null) {
                return intent
            }
        }
        return null
    }
}
