/*
 * Shows a full-screen table viewer whose top bar and body share the theme's main background, with
 * the body hosting BibleWebViewComposable for the given state model.
 */
package quabevio.melvovio.fragments.reader.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toOTColor

@Composable
fun BibleWebViewTable(
    quabeVioStateModel: QuabeVioStateModel,
    finish: () -> Unit
) {
    // System back runs the same finish callback as the top bar action, so closing is left to the
    // caller.
    BackHandler(onBack = finish)

    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(R.string.table_viewer),
                onAction = finish,
                background = QuabeVioTheme.colors.otMainBackground
            )
        },
        content = { padding ->
            Box(
                modifier = Modifier
                    .padding(padding)
            ) {
                // Scaffold padding keeps the web view below the top bar, and the background is
                // converted with toOTColor for this composable.
                BibleWebViewComposable(quabeVioStateModel,QuabeVioTheme.colors.otMainBackground.toOTColor())
            }
        }
    )
}
