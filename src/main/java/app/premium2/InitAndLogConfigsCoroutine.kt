/*
 * Fetches remote config and initializes toto and testy in parallel, then waits on a subset chosen
 * by the PH_TOTO_ENABLED flag. The wait time is measured, the first source with usable data is
 * picked (toto, then remote config, then local), and a Configs_fetch_completed event is logged.
 * Only after logging is a failure rethrown, so configReady is emitted only on success.
 */
package app.premium2

import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.performance.StartupPerformanceTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlin.time.TimeSource

class InitAndLogConfigsCoroutine(
    private val helper: PremiumHelper,
    private val scope: CoroutineScope
) {
    suspend fun run(): Result<Any> {
        val analytics = helper.analytics
        val configuration = helper.configuration

        analytics.tracker.track("Configs_fetch_start")

        // This job runs in helper.scope on the IO dispatcher, not in the scope passed in, so its
        // lifetime follows the helper.
        val remoteConfigDeferred = helper.scope.async(Dispatchers.IO) {
            helper.remoteConfig.fetchConfig(helper.app, configuration.appConfig.isDebugMode())
        }
        val totoDeferred = scope.async {
            helper.toto.initToto()
        }
        val testyDeferred = scope.async {
            StartupPerformanceTracker.getInstance().startupData?.setTestyStartTimestamp(System.currentTimeMillis())
            helper.testy.initialize(helper.app)
            StartupPerformanceTracker.getInstance().startupData?.setTestyEndTimestamp(System.currentTimeMillis())
        }
        val startTime = TimeSource.Monotonic.markNow()
        // With toto enabled the value is Unit; otherwise it is the list of both awaited results,
        // which is why the return type is Result<Any>.
        val result = runCatching {
            if (!configuration.get(ConfigKeys.PH_TOTO_ENABLED)) {
                awaitAll(remoteConfigDeferred, testyDeferred)
            } else {
                awaitAll(totoDeferred, testyDeferred)
                // Remote config is only waited for when toto did not succeed
                if (totoDeferred.await().success.not()) {
                    // If this throws, runCatching captures it and result becomes a failure.
                    remoteConfigDeferred.await()
                }
                Unit
            }
        }
        val timeLoadMs = startTime.elapsedNow()
        val timeoutInSeconds = configuration.get(ConfigKeys.PH_INITIALIZATION_TIMEOUT_SECONDS).toLong()

        data class SourceState(val source: String, val lastSuccess: Long)
        val sourceState = run {
            // Reading only finished jobs that ended without an exception keeps getCompleted from
            // throwing on jobs still running, cancelled or failed.
            val totoResult = if (totoDeferred.isCompleted && totoDeferred.getCompletionExceptionOrNull() == null) totoDeferred.getCompleted() else null
            val remoteConfigResult = if (remoteConfigDeferred.isCompleted && remoteConfigDeferred.getCompletionExceptionOrNull() == null) remoteConfigDeferred.getCompleted() else null

            // Toto wins over remote config even when both have data, and cached data counts as
            // usable alongside a fresh fetch.
            if (totoResult != null && (totoResult.success || totoResult.cached)) {
                return@run SourceState("toto", totoResult.lastFetched)
            }

            if (remoteConfigResult != null && (remoteConfigResult.success || remoteConfigResult.cached)) {
                return@run SourceState("remoteConfig", remoteConfigResult.lastFetched)
            }

            // With no usable source, the event reports "local" with lastSuccess 0.
            SourceState("local", 0)
        }


        // Example: a timeout of 5 seconds gives a 5000 ms limit, so a 5200 ms wait reports true.
        // The flag is only reported and never cancels anything.
        val timeoutExceeded = timeLoadMs.inWholeMilliseconds > 1000 * timeoutInSeconds
        val disableOnboarding = configuration.get(ConfigKeys.PH_DISABLE_ONBOARDING_PREMIUM_OFFERING)
        val disableRelaunch = configuration.get(ConfigKeys.PH_DISABLE_PREMIUM_OFFERING)
        analytics.tracker.track(
            "Configs_fetch_completed",
            mapOf(
                "status" to if (result.isSuccess) "success" else "fail",
                "load_time_ms" to timeLoadMs.inWholeMilliseconds,
                "timeout_exceeded" to timeoutExceeded,
                "timeout_in_seconds" to timeoutInSeconds,
                "disable_onboarding" to disableOnboarding,
                "disable_relaunch" to disableRelaunch,
                "source" to sourceState.source,
                "source_last_fetched" to sourceState.lastSuccess,
            )
        )

        // Rethrows a captured failure after the event is sent, so the lines below never run on
        // failure.
        result.getOrThrow()

        gt.a_2.a.a("Configuration is ready")
        helper.initState.configReady.emit(true)
        return result
    }
}
