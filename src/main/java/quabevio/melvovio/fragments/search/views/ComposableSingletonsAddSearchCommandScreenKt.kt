/*
 * Supplies three fixed composable lambdas for the add-search-command screen: a list header that
 * places a divider above a section title, a one-line search placeholder, and a search icon. Each
 * is built once as a field of the singleton object below, so every caller shares the same instance
 * and no new lambda is created on each recomposition. Apart from theme values and string
 * resources, which are resolved at composition time, none of them reads any outside state.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.themes.QuabeVioTheme

object `ComposableSingletons$AddSearchCommandScreenKt` {

    /**
     * Takes a LazyItemScope receiver so it can be passed straight in as a lazy list item. The
     * scope itself is never used.
     */
    internal val lambda_1 = composableLambdaInstance(
        key = 1883674796,
        tracked = false,
        block = @Composable { _: LazyItemScope ->
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                OTHorizontalDivider()
                Text(text = stringResource(id = R.string.search_available_commands),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 3.dp),
                    color = QuabeVioTheme.colors.otTertiaryForeground, fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro)
            }
        }) as @Composable LazyItemScope.() -> Unit

    internal val lambda_2 = composableLambdaInstance(
        key = 1058502054,
        tracked = false,
        block = @Composable {
            // maxLines = 1 together with Ellipsis keeps a long translated placeholder on one
            // truncated line.
            Text(text = stringResource(id = R.string.search),
                color = QuabeVioTheme.colors.otBlackOrWhite61, fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis, maxLines = 1)
        }) as @Composable () -> Unit

    internal val lambda_3 = composableLambdaInstance(
        key = 1760436647,
        tracked = false,
        block = @Composable {
            // Padding is applied before size, so the 24dp icon sits inside an 8dp margin, for a
            // 40dp by 40dp footprint in all.
            Icon(Icons.Default.Search,
                contentDescription = stringResource(id = R.string.search),
                modifier = Modifier.padding(8.dp).size(24.dp),
                tint = QuabeVioTheme.colors.otBlackOrWhite8A)
        }) as @Composable () -> Unit
}
