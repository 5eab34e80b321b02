/*
 * Provides one shared composable for an empty search history: a lazy list item that shows a
 * message with 16dp of horizontal padding. It is created once as a field of the object below and
 * reused wherever it is placed.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

object `ComposableSingletons$SearchHistoryKt` {

    /**
     * The LazyItemScope receiver is never used. It only lets the lambda be passed where a list
     * item is expected.
     */
    internal val lambda_1 = composableLambdaInstance(
        key = -1829736978,
        tracked = false,
        block = @Composable { _: LazyItemScope ->
            Text(text = stringResource(id = R.string.search_no_search_history),
                modifier = Modifier.padding(horizontal = 16.dp),
                color = QuabeVioTheme.colors.otMainForeground, fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro)
        }) as @Composable LazyItemScope.() -> Unit
}
