/*
 * Contract for toolbar state exposed as flows: lock, visibility and ribbon state, each changed
 * through suspending setters or toggles, plus a verse chooser label for each window.
 */
package quabevio.melvovio.fragments.main.repo

import kotlinx.coroutines.flow.Flow

interface IMainToolbarRepo {
    val isToolbarLocked: Flow<Boolean>
    suspend fun setToolbarLocked(newValue: Boolean)

    suspend fun toggleToolbarLocked()
    suspend fun toggleToolbarVisibility()

    val isRibbonActive: Flow<Boolean>
    suspend fun toggleRibbonState()
    suspend fun setToolbarVisibility(newValue: Boolean)
    val toolbarVisibility: Flow<Boolean>

    fun currentVerseChooserLabel(windowId: Int): Flow<String>
}
