/*
 * Builds the screen's MideNexViewModel from the application, a SavedStateHandle taken from the
 * creation extras and the layout manager that PremiumHelper.instance holds.
 */
package midenex

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.telriro.premiumhelper.PremiumHelper

internal class ApplicationViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * Always builds MideNexViewModel whatever modelClass is asked for, so the unchecked cast
     * holds only for that class.
     */
    @Suppress("UNCHECKED_CAST") override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val app = application.applicationContext as Application
        val savedStateHandle = extras.createSavedStateHandle()
        // requireNotNull throws IllegalArgumentException when PremiumHelper has no layout manager
        // yet, so creation fails here instead of passing null on.
        return MideNexViewModel(
            application = app,
            savedStateHandle = savedStateHandle,
            layoutManager = requireNotNull(PremiumHelper.instance.layoutManager)
        ) as T
    }
}
