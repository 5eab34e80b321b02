/*
 * Defines the display settings view model as one StateFlow of a state model plus setters that
 * return nothing. The state model carries each setting as its own flow, so a screen must collect
 * the inner flows to see changes. availableFontFaces alone is a plain list, and it stays empty
 * until it is filled.
 */
package quabevio.melvovio.fragments.displaySettings.viewModels

import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum
import quabevio.melvovio.util.ReadingModeThemeEnum
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface IDisplaySettingsViewModel {
    val displaySettingsStateFlow: StateFlow<DisplaySettingsStateModel>

    fun decreaseFontSize()

    fun increaseFontSize()

    fun setFontFace(typeface: QuabeVioFontEnum)

    fun setIsToolbarLocked(isLocked: Boolean)

    fun setTheme(themeEnum: ReadingModeThemeEnum)

    fun setVerticalScrolling(isScrolling: Boolean)

    data class DisplaySettingsStateModel(
        val activeTheme: Flow<ReadingModeThemeEnum>,
        val verticalScrolling: Flow<Boolean>,
        val isToolbarLocked: StateFlow<Boolean>,
        val fontFace: Flow<QuabeVioFontEnum>,
        val availableFontFaces: List<QuabeVioFontEnum> = emptyList(),
    )
}
