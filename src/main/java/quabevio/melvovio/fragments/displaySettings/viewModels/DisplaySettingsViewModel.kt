/*
 * Holds one display-settings state object whose theme, scrolling, toolbar-lock and font fields are
 * flows taken from the repo, plus a font list that a coroutine fills in once the view model is
 * created. Each setter hands its value to the repo, and the change reaches the screen through the
 * matching inner flow. Only the font-list update ever replaces the state object itself.
 */
package quabevio.melvovio.fragments.displaySettings.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.displaySettings.repos.DisplaySettingsRepo
import quabevio.melvovio.fragments.displaySettings.repos.IDisplaySettingsRepo
import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DisplaySettingsViewModel : ViewModel(), IDisplaySettingsViewModel {
    /**
     * The repo is built here, so each instance of this view model has its own repo.
     */
    private val displaySettingsRepo: IDisplaySettingsRepo = DisplaySettingsRepo()

    /**
     * The toolbar-lock flow collects from the repo only while it has subscribers, and keeps
     * collecting for 5 seconds after the last one leaves. It reads false until the repo emits.
     */
    private val _displaySettingsStateFlow =
        MutableStateFlow(
            IDisplaySettingsViewModel.DisplaySettingsStateModel(
                activeTheme = ReadingModeUtils.getInstance().readingMode,
                verticalScrolling = displaySettingsRepo.isVerticalScrolling,
                // StateFlow so that a value is available immediately
                // upon being accessed
                isToolbarLocked =
                    displaySettingsRepo.isToolbarLocked.stateIn(
                        viewModelScope,
                        SharingStarted.WhileSubscribed(5000),
                        false,
                    ),
                fontFace = displaySettingsRepo.activeFont,
            ),
        )

    override val displaySettingsStateFlow: StateFlow<IDisplaySettingsViewModel.DisplaySettingsStateModel> =
        _displaySettingsStateFlow.asStateFlow()

    init {
        // Cache the font list when the viewModel is created
        viewModelScope.launch {
            val fontList = displaySettingsRepo.getFontList()
            // A non-null list replaces availableFontFaces, and so does an empty list.
            updateDisplaySettingsStateFlow(fontList)
        }
    }

    /**
     * With null, copy keeps the same field references, so the new state equals the old one and the
     * StateFlow emits nothing.
     */
    private fun updateDisplaySettingsStateFlow(availableFontFaces: List<QuabeVioFontEnum>? = null) {
        _displaySettingsStateFlow.update {
            it.copy(
                availableFontFaces = availableFontFaces ?: it.availableFontFaces,
            )
        }
    }

    /**
     * No field in the state model reports font size.
     */
    override fun decreaseFontSize() = displaySettingsRepo.decreaseFontSize()

    override fun increaseFontSize() = displaySettingsRepo.increaseFontSize()

    override fun setFontFace(typeface: QuabeVioFontEnum) = displaySettingsRepo.setActiveFont(typeface)

    override fun setIsToolbarLocked(isLocked: Boolean) {
        // The call runs in viewModelScope, so it is cancelled if the view model is cleared before
        // it completes.
        viewModelScope.launch {
            displaySettingsRepo.setIsToolbarLocked(isLocked)
        }
    }

    override fun setTheme(themeEnum: ReadingModeThemeEnum) = displaySettingsRepo.setActiveTheme(themeEnum)

    override fun setVerticalScrolling(isScrolling: Boolean) = displaySettingsRepo.setVerticalScrolling(isScrolling)
}
