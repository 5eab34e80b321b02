/*
 * Shows the main reader's web view in the given background color and passes the top and bottom
 * insets to the reader core.
 */
package quabevio.melvovio.fragments.reader.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel

import unnamed.ColorValue

@Composable
fun QuabeVioMainWebView(
    topInset: Int,
    bottomInset: Int,
    readerStateModel: QuabeVioStateModel,
    bgColor: ColorValue
) {
    // Keyed on both insets, so the core is told at first composition and again only when an inset
    // changes.
    LaunchedEffect(topInset, bottomInset) {
        readerStateModel.readerCoreInterface.SetVerticalInset(
            topInset,
            bottomInset,
            true
        )
    }

    BibleWebViewComposable(
        readerStateModel = readerStateModel,
        bgColor = bgColor
    )
}
