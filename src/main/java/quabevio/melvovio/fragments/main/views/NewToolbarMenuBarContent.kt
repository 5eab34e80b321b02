/*
 * Wraps a composable menu bar in an invokable object that draws it as the content of an
 * animated-visibility block.
 */
package quabevio.melvovio.fragments.main.views

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

class NewToolbarMenuBarContent(
    private val combinedMenuBar: @Composable () -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        combinedMenuBar()
    }
}
