package quabevio.melvovio.fragments.main.views

import androidx.compose.runtime.Composable
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Wraps MainViewLambda1 in QuabeVioTheme, so its theme reads resolve within it.
 */
internal val MainViewLambda2: @Composable () -> Unit = {
    QuabeVioTheme {
        MainViewLambda1()
    }
}
