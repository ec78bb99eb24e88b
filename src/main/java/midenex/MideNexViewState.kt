/*
 * The three states ContentView draws; because the interface is sealed, a when over them needs no
 * else branch.
 */
package midenex

import jsonlayout.LayoutWithVariables

sealed interface MideNexViewState {

    object LoadingState : MideNexViewState

    object FinishState : MideNexViewState

    data class PremiumJsonViewState(
        val layoutWithVariables: LayoutWithVariables,
        val priceText: String,
        val onCloseButtonClick: CloseButtonClickHandler,
        val onCtaButtonClick: CtaButtonClickHandler,
    ) : MideNexViewState
}
