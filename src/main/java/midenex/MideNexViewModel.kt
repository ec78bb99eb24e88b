/*
 * Holds the premium screen's state: it reads the screen type and source from saved state, builds a
 * repository and a ScreenController for the chosen layout directory, and merges the controller's
 * content with the layout manager's layout flow into one StateFlow. Properties initialize top to
 * bottom, so state must stay below screenState, which it reads.
 */
package midenex

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telriro.premiumhelper.PremiumHelper
import config.PremiumConfigLoader
import files.getLayoutDirectory
import jsonlayout.LazyValueProvider
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import layouts.LayoutManager
import logging.ErrorLogger
import repository.PremiumOffer
import repository.PremiumRepository
import screen.ScreenArgs
import screen.ScreenController
import screen.ScreenType
import storage.Preferences
import storage.UiType

internal class MideNexViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    layoutManager: LayoutManager
) : ViewModel() {

    val repository: PremiumRepository = PremiumRepository(
        context = application,
        Preferences(context = application),
        premiumConfig = PremiumHelper.instance.premiumConfig
    )
    private val coordinator = PremiumHelper.instance.relaunchCoordinator
    private val premiumHelper = PremiumHelper.instance

    /**
     * A missing "premium_screen_type" entry falls back to RELAUNCH.
     */
    private val screenType: ScreenType =
        (savedStateHandle.get<ScreenType>("premium_screen_type") ?: ScreenType.RELAUNCH)
    private val screenArgs = ScreenArgs(
        type = screenType, source = savedStateHandle.get<String>("source")
    )

    // Name of the directory that holds the selected layout file
    private val layoutId = PremiumConfigLoader(premiumHelper.premiumConfig)
        .getLayoutId(application)
        .id
        .substringBeforeLast('/')
        .substringAfterLast('/')

    private val screenTypeDirectory = getLayoutDirectory(application)
    /**
     * layoutName gets layoutId, the next-to-last path segment: an id of "x/premium_a/main.json"
     * gives "premium_a".
     */
    private val screenState: ScreenController<PremiumOffer> = ScreenController(
        scope = viewModelScope,
        args = screenArgs,
        premiumHelper = premiumHelper,
        uiType = UiType.SDUI,
        layoutName = layoutId,
        home = screenTypeDirectory
    )

    /**
     * ForwardingFunction1 kind 0 passes this flag to repository.mapProducts.
     */
    val isStartLikePro = screenState.screenType == ScreenType.START_LIKE_PRO

    init {
        lazy(LazyValueProvider(this, 1))
        ErrorLogger.info("[SERVER_DRIVEN] init, ${hashCode()}")
    }

    /**
     * Eagerly starts collecting as soon as the view model is built, and readers see LoadingState
     * until both flows have emitted and the combiner yields a value.
     */
    val state: StateFlow<MideNexViewState> = combine(
        screenState.contentState.onEach(ScreenStateCollector(this, null)),
        layoutManager.layoutState,
        ViewStateCombiner(this, null)
    ).stateIn(
        scope = viewModelScope, started = SharingStarted.Eagerly, initialValue = MideNexViewState.LoadingState
    )
}
