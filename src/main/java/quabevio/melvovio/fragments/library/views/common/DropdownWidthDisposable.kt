/*
 * Resets the held dropdown width state to 200 when the disposable effect returning it leaves
 * composition.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableFloatState

class DropdownWidthDisposable(
    private val dropdownMenuWidth: MutableFloatState
) : DisposableEffectResult {
    override fun dispose() {
        dropdownMenuWidth.floatValue = 200F
    }
}
