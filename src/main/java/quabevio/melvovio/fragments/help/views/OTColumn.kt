/*
 * Passes its modifier and content straight to Compose's Column, adding no layout of its own.
 */
package quabevio.melvovio.fragments.help.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A plain column for the diagnostics panels. */
@Composable
fun OTColumn(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(modifier = modifier, content = content)
}
