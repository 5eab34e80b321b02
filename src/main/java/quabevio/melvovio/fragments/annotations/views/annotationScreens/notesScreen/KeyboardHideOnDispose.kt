/*
 * Serves as a DisposableEffect result that hides the software keyboard, if a controller exists,
 * when the effect is disposed.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.platform.SoftwareKeyboardController

class KeyboardHideOnDispose(
    private val keyboard: SoftwareKeyboardController?,
) : DisposableEffectResult {
    override fun dispose() {
        keyboard?.hide()
    }
}
