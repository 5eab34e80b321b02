/*
 * Stacks MainViewPopups and MainViewFirstLaunch in one Box; the later-declared one draws on top.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable

internal val MainViewPopupsLambda1: @Composable () -> Unit = {
    Box {
        MainViewPopups()
        MainViewFirstLaunch()
    }
}
