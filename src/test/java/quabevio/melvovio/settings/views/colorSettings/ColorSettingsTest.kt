package quabevio.melvovio.settings.views.colorSettings

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import core.otReader.readerSettings.otColorThemer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.ColorValue
import unnamed.SettingsManager

/** The colour settings page: its reset, once confirmed, puts the chosen colours back to their defaults. */
@RunWith(RobolectricTestRunner::class)
class ColorSettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aConfirmedResetRestoresTheDefaultColors() {
        val settings = SettingsManager.getInstance()
        // the main window's red-letter colour, as the colour page's check stores a chosen one
        settings.setColorProperty(409, "color", ColorValue(1, 2, 3, 255).serialize().value)
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            QuabeVioTheme { ColorSettings(emptyMap(), {}, {}) }
        }
        // the reset row sits below the page's fold, so the taps go through the nodes' click actions
        compose.onNode(hasText("Settings reset colors") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        compose.onNode(hasText("Settings reset them") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()

        val default = otColorThemer.CreateColorThemer().GetDefaultColorForId(409)
        assertEquals(default.serialize().value, settings.getColorOrDefault(409, null).serialize().value)
    }
}
