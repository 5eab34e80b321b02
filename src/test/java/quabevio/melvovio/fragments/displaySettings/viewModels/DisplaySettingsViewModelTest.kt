package quabevio.melvovio.fragments.displaySettings.viewModels

import android.app.Activity
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.util.ActivityManager
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils
import unnamed.SettingsManager

/**
 * The quick display settings (the main toolbar's Settings): a larger font and the night theme reach the stylesheet
 * the reader loads for the main window (SettingsManager.GetStylesheet(1), what otWebTextView.LoadSettingsCSS sends
 * to the page), and the choice is kept in the settings store.
 */
@RunWith(RobolectricTestRunner::class)
class DisplaySettingsViewModelTest {
    @Test
    fun aLargerFontAndTheNightThemeShowInTheReadersStylesheet() {
        ActivityManager(Robolectric.buildActivity(Activity::class.java).setup().get())
        val settings = SettingsManager.getInstance()
        // the main window's body, Greek and Hebrew fonts, which the quick settings resize together
        val sizes = listOf(110, 118, 177).associateWith { settings.getFont(it).size }
        val size = sizes.getValue(110)
        val quickSettings = DisplaySettingsViewModel()
        val mode = ReadingModeUtils.getInstance().readingMode.value
        try {
            quickSettings.setTheme(ReadingModeThemeEnum.LIGHT_THEME)
            quickSettings.increaseFontSize()
            assertEquals(size + 1, settings.getFont(110).size)
            val percent = String.format(Locale.US, "%.2f%%", (size + 1) / 14f * 100f)
            val light = settings.GetStylesheet(1).ToOTString().value
            assertTrue(light.contains(percent))

            quickSettings.setTheme(ReadingModeThemeEnum.NIGHT_THEME)
            val night = ReadingModeUtils.getInstance().getMapForReadingMode(ReadingModeThemeEnum.NIGHT_THEME).get(402)
            val dark = settings.GetStylesheet(1).ToOTString().value
            assertNotEquals(light, dark)
            assertTrue(dark.contains(night.toCssValue(true)))
        } finally {
            quickSettings.setTheme(mode)
            sizes.forEach { (id, original) -> settings.setFont(id, settings.getFont(id).apply { this.size = original }) }
        }
    }
}
