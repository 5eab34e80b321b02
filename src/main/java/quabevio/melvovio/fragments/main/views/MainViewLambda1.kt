/*
 * Fills the whole area with a theme- and settings-derived color, then pads MainView inside the
 * safe-drawing insets. The background is set before the padding, so the color also covers system
 * bar and cutout areas. Settings are collected with lifecycle awareness, so updates stop while the
 * lifecycle is inactive.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.fragments.reader.view.getBackgroundColor
import quabevio.melvovio.settings.repo.SettingsCore
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor

/**
 * Reads theme colors and settings; MainViewLambda2 runs it inside QuabeVioTheme.
 */
internal val MainViewLambda1: @Composable () -> Unit = {
    val theme = QuabeVioTheme
    val backgroundColor = theme.colors.otBibleWebViewBackground
    val colors = SettingsCore.settings.collectAsStateWithLifecycle().value.colors
    val themeEnum = theme.themeEnum
    // Recomputed whenever the reading theme or the color settings change
    val placeholder = remember(themeEnum.id, colors) {
        // The key change is when getBackgroundColor and toColor run, so ordinary recompositions
        // reuse the stored color.
        mutableStateOf(getBackgroundColor(colors, themeEnum, 1, backgroundColor).toColor())
    }
    Box(
        modifier = Modifier
            .background(placeholder.value)
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // MainView gets the same color that the Box paints, so both change together whenever the
        // theme or color settings change.
        MainView(placeholder.value)
    }
}
