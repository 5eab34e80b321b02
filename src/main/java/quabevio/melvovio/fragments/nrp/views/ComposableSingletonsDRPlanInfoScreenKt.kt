/*
 * Holds three shared composable lambdas. Each draws one white icon: edit, back arrow or delete.
 * Each icon's content description comes from a string resource, so a caller can pass the same
 * instance wherever it needs that icon as content.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

object `ComposableSingletons$DRPlanInfoScreenKt` {
    /**
     * The tint and description are read only when the lambda runs, so they follow the current
     * theme and locale.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            Icons.Default.Edit,
            stringResource(id = R.string.edit),
            tint = QuabeVioTheme.colors.otWhite,
        )
    }

    /**
     * The auto-mirrored arrow flips to point right in right-to-left layouts.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            stringResource(id = R.string.back),
            tint = QuabeVioTheme.colors.otWhite,
        )
    }

    internal val lambda_3: @Composable () -> Unit = {
        Icon(
            Icons.Default.Delete,
            stringResource(id = R.string.delete),
            tint = QuabeVioTheme.colors.otWhite,
        )
    }
}
