/*
 * Holds two shared composable lambdas used as lazy list item content. One is a centered, padded
 * text line read from a string resource, and the other is a 16 dp spacer.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

object `ComposableSingletons$DRRemindersScreenKt` {
    /**
     * The text fills the row width, so center alignment places it mid-list. It has 18 dp side
     * padding and 8 dp vertical padding, and it takes its color and font from the theme.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.dr_reminders_empty_verbiage),
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 8.dp),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 15.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Adds 16 dp of blank vertical space as its own list item and draws nothing.
     */
    internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }
}
