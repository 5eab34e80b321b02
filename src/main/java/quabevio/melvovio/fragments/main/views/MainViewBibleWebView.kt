package quabevio.melvovio.fragments.main.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.fragments.reader.view.BibleWebViewComposable
import quabevio.melvovio.fragments.reader.view.getBackgroundColor
import quabevio.melvovio.fragments.reader.viewModels.BibleWebViewViewModel
import quabevio.melvovio.settings.repo.SettingsCore
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor

/**
 * The main window's reader: the view model's web view on the window's reading background (the
 * user's colour for the window where the theme allows one).
 */
@Composable
fun BibleWebView(viewModel: BibleWebViewViewModel, modifier: Modifier = Modifier) {
    val readerState by viewModel.readerStateModel.collectAsStateWithLifecycle()
    val settings by SettingsCore.settings.collectAsStateWithLifecycle()
    val backgroundColor = getBackgroundColor(
        settings.colors,
        QuabeVioTheme.themeEnum,
        readerState.readerCoreInterface.windowId,
        QuabeVioTheme.colors.otBibleWebViewBackground
    )
    Box(modifier = modifier.background(backgroundColor.toColor())) {
        BibleWebViewComposable(readerStateModel = readerState, bgColor = backgroundColor)
    }
}

/** How far a locked main toolbar pushes the reader down: the toolbar's height. */
fun getToolbarOffset(): Dp = MAIN_VIEW_TOOLBAR_SIZE
