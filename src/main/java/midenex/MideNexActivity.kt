/*
 * Renders one screen state as Compose UI: a centered spinner while loading, a logged finish of the
 * hosting activity when no layout is found, or the resolved JSON template otherwise.
 */
package midenex

import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import jsonlayout.TemplateResolver
import logging.ErrorLogger

@Composable internal fun ContentView(state: MideNexViewState) {
    when (state) {
        MideNexViewState.LoadingState -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
        MideNexViewState.FinishState -> {
            val activity: Activity? = LocalActivity.current
            // Keyed on the activity, so finish runs once for it instead of on each recomposition;
            // with no activity nothing happens.
            LaunchedEffect(activity) {
                if (activity != null) {
                    ErrorLogger.log("[SERVER_DRIVEN] No layout found for SDU, finishing")
                    activity.finish()
                }
            }
        }

        is MideNexViewState.PremiumJsonViewState -> {
            // Price text and both click handlers go straight from the state into the template.
            state.layoutWithVariables.TemplateResolver(
                state.priceText,
                state.onCloseButtonClick,
                state.onCtaButtonClick
            )
        }
    }
}
