/*
 * Provides one shared composable used as a lazy list item: a divider followed by the default
 * search filters heading, stacked from the top and aligned to the start. It is created once as a
 * field of the object below, so each recomposition reuses the same lambda.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.themes.QuabeVioTheme

object `ComposableSingletons$SetSearchRangeScreenKt` {

    internal val lambda_1 = composableLambdaInstance(
        key = -850608964,
        tracked = false,
        block = @Composable { _: LazyItemScope ->
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                OTHorizontalDivider()
                // Vertical padding here is 10dp, against 3dp for the similar heading on the
                // add-command screen. This gives this heading 14dp more vertical padding in total
                // (20dp versus 6dp).
                Text(text = stringResource(id = R.string.search_default_search_filters),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                    color = QuabeVioTheme.colors.otTertiaryForeground, fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro)
            }
        }) as @Composable LazyItemScope.() -> Unit
}
