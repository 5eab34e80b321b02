/*
 * Supplies a row-scoped composable that shows the localized choose_bibles string at 16 sp, in the
 * theme's otBlackOrWhiteB3 color and sourceSansPro family.
 */
package quabevio.melvovio.fragments.compareBibles.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * As a RowScope extension lambda, it can fill any slot typed for RowScope content.
 */
internal val chooseBiblesLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.choose_bibles),
        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
        fontSize = 16.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
}
