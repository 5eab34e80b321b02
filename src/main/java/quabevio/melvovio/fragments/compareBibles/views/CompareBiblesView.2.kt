package quabevio.melvovio.fragments.compareBibles.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * RowScope lambda value used as a row title slot; styling matches chooseBiblesLabel, so change
 * both together.
 */
internal val verseComparisonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.verse_comparison),
        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
        fontSize = 16.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
}
