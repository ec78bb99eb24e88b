/*
 * Points the shared ReviewerState at the helper's configuration and analytics, clears the reviewer
 * flag and starts initialization. It then registers an initializer once, guarded by atomic flags.
 * Finally it runs the config fetch and PremiumHelper.secondStep concurrently and returns both
 * results.
 */
package app.premium2

import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class InitializeCoroutine(
    private val helper: PremiumHelper,
    private val scope: CoroutineScope
) {
    suspend fun run(): List<Any?> {
        val app = helper.app
        ReviewerState.preferencesStore = helper.configuration
        ReviewerState.cachedValue = helper.analytics
        ReviewerState.reviewerFlow.value = false
        bd.e_2.f(app)
        PremiumHelper.startInitialization(helper)
        // Registers the initializer only once; a second registration is an error
        if (!tf.a_2.a.getAndSet(true)) {
            val initializer = tf.b_2(app)
            // Throws if this flag is already set before the initializer is stored.
            if (rs.h_2.a.get()) {
                throw IllegalStateException("Already initialized")
            }
            if (!rs.h_2.b.compareAndSet(null, initializer)) {
                throw IllegalStateException("Initializer was already set, possibly with a default during initialization")
            }
        }
        // Results come back in order: config result first, secondStep second. If either job fails,
        // awaitAll throws.
        return awaitAll(
            scope.async { withContext(Dispatchers.IO) { InitAndLogConfigsCoroutine(helper, this).run() } },
            scope.async { PremiumHelper.secondStep(helper) }
        )
    }
}
