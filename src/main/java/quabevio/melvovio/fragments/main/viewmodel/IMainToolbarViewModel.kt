/*
 * Defines the contract for the main toolbar's view model. It exposes toolbar state and reading
 * progress as flows and handles menu, verse chooser and visibility actions. It also receives the
 * on-screen bounds of each toolbar button through the position update calls.
 */
package quabevio.melvovio.fragments.main.viewmodel

import androidx.compose.ui.geometry.Rect
import quabevio.melvovio.fragments.main.repo.ReadingProgressType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import unnamed.ContentBookFilter

interface IMainToolbarViewModel {
    val mainToolbarViewStateFlow: StateFlow<MainToolbarViewState>
    /**
     * A null emission means no filter and progress pair is available.
     */
    val readingProgress: Flow<Pair<ContentBookFilter, ReadingProgressType>?>
    fun menuItemClicked(item: MainMenuItem, topSystemBarPadding: Int, leftNavBarPadding: Int)
    fun openStudyCenter()
    fun verseChooserClicked(orientation: Int)
    fun toggleToolbar()
    fun showToolbar()
    fun hideToolbar()
    fun updateLibraryPosition(rect: Rect)
    fun updateSettingsPosition(rect: Rect)
    fun updateSearchPosition(rect: Rect)
    fun updateStudyCenterPosition(rect: Rect)
    fun updateReadingPlansPosition(rect: Rect)
    fun updateVerseChooserPosition(rect: Rect)
    /**
     * Each field is a separate stream, so visibility, badge, lock, ribbon and label can change
     * independently.
     */
    data class MainToolbarViewState(
        val toolbarVisible: StateFlow<Boolean>,
        val badgeCount: Flow<Int>,
        val locked: StateFlow<Boolean>,
        val ribbonActive: Flow<Boolean>,
        val verseChooserLabel: Flow<String>,
    )
}
