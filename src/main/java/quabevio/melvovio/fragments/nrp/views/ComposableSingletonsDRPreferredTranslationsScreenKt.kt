/*
 * Holds two shared composable lambdas. One is a 16 dp spacer for lazy list item content. The other
 * is a white back-arrow icon labelled from a string resource.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

object `ComposableSingletons$DRPreferredTranslationsScreenKt` {
    /**
     * The LazyItemScope receiver lets it be passed only as item content inside a lazy list, where
     * it adds a 16 dp vertical gap.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * The auto-mirrored arrow flips direction in right-to-left layouts.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            stringResource(id = R.string.back),
            tint = QuabeVioTheme.colors.otWhite,
        )
    }
}
