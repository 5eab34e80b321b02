/*
 * Provides two shared composable lambdas for the search bar of the book content view: a one-line
 * placeholder text and a search icon. Each is created once as a field of the object below and is
 * reused on every recomposition.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

object `ComposableSingletons$SearchBookContentViewKt` {

    internal val lambda_1 = composableLambdaInstance(
        key = -298661865,
        tracked = false,
        block = @Composable {
            Text(text = stringResource(id = R.string.search),
                color = QuabeVioTheme.colors.otBlackOrWhite61, fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis, maxLines = 1)
        }) as @Composable () -> Unit

    internal val lambda_2 = composableLambdaInstance(
        key = 745126104,
        tracked = false,
        block = @Composable {
            // A null content description marks the icon as decorative, so accessibility services
            // do not announce it.
            Icon(Icons.Default.Search, null, tint = QuabeVioTheme.colors.otBlackOrWhite8A)
        }) as @Composable () -> Unit
}
