/*
 * Connects the display settings screen to the shared reader settings. Font choice and scroll mode
 * are read as flows mapped from SettingsCore.settings, and changes to them go through the
 * SettingsManager singleton, each logged as a "settings" analytics event. The toolbar lock lives
 * in the app's preferences DataStore instead. Size changes shift the fonts under keys 110, 118 and
 * 177 together, each kept within 8 to 52 points.
 */
package quabevio.melvovio.fragments.displaySettings.repos

import androidx.datastore.preferences.core.edit
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.quabeVioDataStore
import quabevio.melvovio.settings.repo.SettingsCore
import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum
import quabevio.melvovio.themes.typographyData.QuabeVioTypography
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.font.otFontManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import unnamed.SettingsManager
import unnamed.TextFont

class DisplaySettingsRepo : IDisplaySettingsRepo {
    override val activeFont: Flow<QuabeVioFontEnum> =
        SettingsCore.settings.map { settings ->
            //Get Default Font to Display when user hasn't set a custom one.
            settings.fonts[110]?.let {
                QuabeVioFontEnum.getEnumFromFontName(it.face)
            }
                ?: QuabeVioFontEnum.SOURCE_SANS_PRO
        }

    override val isVerticalScrolling: Flow<Boolean> =
        SettingsCore.settings.map {
            // pageScroll is the inverse of vertical scrolling
            it.scrolling.pageScroll.not()
        }

    /**
     * Mutates font in place, so the old size is saved first to detect a change. For example, 51 +
     * 1 becomes 52, but 52 + 1 is clamped back to 52.
     */
    private fun applyDeltaToFont(key: Int, font: TextFont, deltaInPoint: Int) {
        val originalSizeInPoint = font.size
        font.size =
            (originalSizeInPoint + deltaInPoint).coerceAtMost(52)
                .coerceAtLeast(8)

        // When clamping cancels the delta, the font is not written back and no analytics event is
        // logged.
        if (originalSizeInPoint != font.size) {
            SettingsManager.getInstance()
                .setFont(key, font)
            val analyticsEvent = if (font.size < originalSizeInPoint)
                "decrease_font_size"
            else
                "increase_font_size"
            AnalyticsDelegate.logEvent(
                "settings",
                analyticsEvent
            )
        }
    }

    private fun applyFontDelta(deltaInPoint: Int) {
        // Reads the current snapshot through .value, not the flow, so the delta applies to the
        // latest stored sizes.
        val fontSettings = SettingsCore.settings.value.fonts

        val bodyFont = fontSettings[110]
        val tableFont = fontSettings[118]
        val headerFooterFont = fontSettings[177]

        // If any of the three keys is missing, none are changed, so the sizes never move apart.
        if (bodyFont != null && tableFont != null && headerFooterFont != null) {
            applyDeltaToFont(110, bodyFont, deltaInPoint)
            applyDeltaToFont(118, tableFont, deltaInPoint)
            applyDeltaToFont(177, headerFooterFont, deltaInPoint)
        }
    }


    override fun decreaseFontSize() {
        applyFontDelta(-1)
    }

    override suspend fun getFontList(): List<QuabeVioFontEnum> {
        // The cast throws ClassCastException if the font manager instance is not a
        // QuabeVioTypography.
        return (otFontManager.Instance() as QuabeVioTypography).getFontOptions()
    }

    override fun increaseFontSize() {
        applyFontDelta(1)
    }

    override val isToolbarLocked: Flow<Boolean>
        get() = QuabeVioApplication.getInstance()
            .quabeVioDataStore.data.map { preferences -> preferences[QuabeVioDataStore.TOOLBAR_LOCKED] ?: false }

    override fun setActiveFont(typeface: QuabeVioFontEnum) {
        // Takes key 110 from SettingsManager rather than SettingsCore and changes only its face,
        // so its size is kept.
        val currentFont = SettingsManager.getInstance()
            .getFont(110).apply {
                setFace(typeface.fontName)
            }
        SettingsManager.getInstance().setFont(110, currentFont)
        val analyticsParam = AnalyticsParam("new_font_face", currentFont.face)
        AnalyticsDelegate.logEvent(
            "settings",
            "change_font_face", analyticsParam
        )
    }

    override fun setActiveTheme(theme: ReadingModeThemeEnum) {
        // The theme change has no result, and any exception is swallowed, so callers get no signal
        // that it failed.
        try {
            ReadingModeUtils.getInstance().apply {
                setReadingMode(theme)
            }
        } catch (exception: Exception) {
            // Failures while switching the reading mode are ignored.
        }
    }

    override suspend fun setIsToolbarLocked(isLocked: Boolean) {
        QuabeVioApplication.getInstance().quabeVioDataStore.edit { preferences ->
            preferences[QuabeVioDataStore.TOOLBAR_LOCKED] = isLocked
        }
    }

    override fun setVerticalScrolling(isScrolling: Boolean) {
        // The flag is stored inverted, matching how isVerticalScrolling negates pageScroll.
        SettingsManager.getInstance()
            .setBoolean(145, isScrolling.not(), true)
        val analyticsParam =
            AnalyticsParam("new_mode", if (isScrolling) "vertical" else "horizontal")
        AnalyticsDelegate.logEvent(
            "settings",
            "switch_scroll_mode",
            analyticsParam
        )
    }
}
