/*
 * Renders the continue button's text from the chooser state, which it reads through a Compose
 * State so the label changes whenever the selection does.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Label shown in the continue button: "skip" until at least one item is selected, "continue" afterwards.
 */
private class BibleChooserContinueLabel(
    private val bibleChooserStateDelegate: State<IBibleChooserViewModel.BibleChooserState>,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Reading value here, inside the composable, subscribes this call to the state, so each
        // new state object triggers recomposition.
        val bibleChooserState = bibleChooserStateDelegate.value
        // Both strings are resolved through resources on every recomposition, so they follow the
        // device locale.
        Text(
            text = if (!bibleChooserState.atLeastOneProductSelected) {
                stringResource(R.string.skip)
            } else {
                stringResource(R.string.first_run_continue)
            },
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
    }
}
