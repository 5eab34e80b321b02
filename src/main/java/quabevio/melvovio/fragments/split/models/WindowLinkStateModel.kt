/*
 * Bundles the window-link state flow, the verse-data and link-enabled flows, the two tutorial
 * flags and their callbacks into one value for passing along.
 */
package quabevio.melvovio.fragments.split.models

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

data class WindowLinkStateModel(
    val windowLinkState: StateFlow<WindowLinkEnum>,
    val bothHaveVerseData: Flow<Boolean>,
    val windowLinkEnabled: Flow<Boolean>,
    val showBreakLinkTutorial: Boolean,
    val showRelinkTutorial: Boolean,
    val onWindowLinkToggled: () -> Unit,
    val onBreakLinkTutorialShown: () -> Unit,
    val onRelinkTutorialShown: () -> Unit,
)
