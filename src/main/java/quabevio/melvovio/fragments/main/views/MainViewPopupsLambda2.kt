package quabevio.melvovio.fragments.main.views

import androidx.compose.runtime.Composable
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Wraps MainViewPopupsLambda1 in QuabeVioTheme so popups and first-launch content share it.
 */
internal val MainViewPopupsLambda2: @Composable () -> Unit = {
    QuabeVioTheme {
        MainViewPopupsLambda1()
    }
}
