/*
 * Builds a chain in which an optional callback strategy comes before the fixed screen strategy,
 * and starts the relaunch screen through that chain. chain must be assigned, for example from
 * createChain, before launchScreen runs, or the lateinit read throws.
 */
package intent

import android.content.Context

import screen.ScreenType

import callback.LaunchCallback
import callback.CallbackStrategy

class ScreenLauncher {
    lateinit var chain: IntentStrategyChain

    fun launchScreen(context: Context, source: String?) {
        val type = ScreenType.RELAUNCH

        val intent = chain.createIntent(context, type, source)
            ?: error("Library strategy chain should never return null")

        // The screen type is added after the chain has picked its intent, so it is set whichever
        // strategy produced the intent.
        intent.putExtra("premium_screen_type", type)
        context.startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun createChain(launchCallback: LaunchCallback?): IntentStrategyChain {
            val strategies = buildList {
                // The callback strategy is added first so it gets the first chance; with a null
                // callback only the screen strategy remains.
                launchCallback?.let { add(CallbackStrategy(it)) }

                add(ScreenIntentStrategy())
            }

            return IntentStrategyChain(strategies)
        }
    }
}
