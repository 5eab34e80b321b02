/*
 * Shows a split window's reader web view over a full-size box painted with that window's
 * background color, so the area keeps its color while the web view is hidden. The settings are
 * collected as lifecycle-aware state, so a change to the color settings recomposes the box and the
 * web view with the new color.
 */
package quabevio.melvovio.fragments.reader.view

import android.annotation.SuppressLint

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel
import quabevio.melvovio.settings.repo.SettingsCore
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun BibleSplitWindowWebView(
    readerStateModel: QuabeVioStateModel,
    hideWebView: Boolean
) {
    val theme = QuabeVioTheme
    val androidIDBased = theme.colors.otBibleWebViewSplitBackground
    val settings by SettingsCore.settings.collectAsStateWithLifecycle()

    // Chosen by getBackgroundColor from the color settings, the theme and this window's id, with
    // the theme's split background color passed in too; the web view gets this same value.
    val backgroundColor = getBackgroundColor(
        settings.colors,
        theme.themeEnum,
        readerStateModel.readerCoreInterface.windowId,
        androidIDBased
    )
    val boxMod = Modifier.background(backgroundColor.toColor()).fillMaxSize()

    Box(modifier = boxMod) {
        if(!hideWebView){
            BibleWebViewComposable(
                readerStateModel = readerStateModel,
                backgroundColor
            )
        }
    }
}
