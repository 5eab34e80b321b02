/*
 * Declares the display settings operations the screen depends on: font, toolbar lock and scroll
 * mode are observed as flows, and the setters change them. The suspend methods must be called from
 * a coroutine.
 */
package quabevio.melvovio.fragments.displaySettings.repos

import android.graphics.Typeface
import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum
import quabevio.melvovio.util.ReadingModeThemeEnum
import kotlinx.coroutines.flow.Flow

interface IDisplaySettingsRepo {
    val activeFont: Flow<QuabeVioFontEnum>
    val isToolbarLocked: Flow<Boolean>
    val isVerticalScrolling: Flow<Boolean>

    fun decreaseFontSize()
    suspend fun getFontList(): List<QuabeVioFontEnum>
    fun increaseFontSize()
    fun setActiveFont(typeface: QuabeVioFontEnum)
    fun setActiveTheme(theme: ReadingModeThemeEnum)
    suspend fun setIsToolbarLocked(isLocked: Boolean)
    fun setVerticalScrolling(isScrolling: Boolean)

    /**
     * Pairs a font's display name with its Android Typeface.
     */
    data class FontModel(
        val displayName: String,
        val typeface: Typeface
    )
}
