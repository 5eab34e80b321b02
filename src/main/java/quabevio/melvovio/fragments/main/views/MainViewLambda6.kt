/*
 * Composable lambda with an empty body; invoking it emits no UI.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.runtime.Composable

internal val MainViewLambda6: @Composable () -> Unit = {
}
