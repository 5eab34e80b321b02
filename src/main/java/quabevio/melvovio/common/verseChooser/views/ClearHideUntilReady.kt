/*
 * Sets the shared hide-until-ready flag to false, making it visible again.
 */
package quabevio.melvovio.common.verseChooser.views

import androidx.compose.runtime.MutableState

internal suspend fun clearHideUntilReady(hideUntilReady: MutableState<Boolean>) {
    hideUntilReady.value = false
}
