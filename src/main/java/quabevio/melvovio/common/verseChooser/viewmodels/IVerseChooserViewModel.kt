package quabevio.melvovio.common.verseChooser.viewmodels

import androidx.navigation.NavHostController
import quabevio.melvovio.common.verseChooser.models.CurrentNavigationNodes
import quabevio.melvovio.common.verseChooser.models.VerseChooserLevel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import unnamed.LocatedTitledItem

/**
 * Interface to help decouple any composable from the actual [ViewModel] interacting with the
 * verse chooser (which may be different for Audio, or other use cases)
 */
interface IVerseChooserViewModel {
    /**
     * model representing the data for the Verse Chooser screen.
     */
    data class VerseChooserState(
        val productId: Long = 0L,
        val isBible: Boolean = false,
        val isDictionary: Boolean = false,
        val isGrid: Flow<Boolean>,
        val isCompactGrid: Flow<Boolean>,
        val isAllowedGrid: Boolean = false,
        val currentPageRange: String? = null,
        val lastPage: String? = null,
        val hasPageNumbers: Boolean = false,
        val isShaded: Flow<Boolean>,
        val isCanonicalOrder: Flow<Boolean>,
        val verseChooserLevel: VerseChooserLevel = VerseChooserLevel.Title,
        val currentNode: LocatedTitledItem? = null,
        val mainParent: LocatedTitledItem? = null,
        val currentReference: CurrentNavigationNodes? = null,
        val documentTitle: String = ""
    )
    val productId: Long
    val windowId: Int
    /**
     * A StateFlow always holds a current value, so a new collector gets the latest state at once.
     */
    val chooserViewStateFlow: StateFlow<VerseChooserState>

    fun reloadInitialState(navController: NavHostController, isGrid: Boolean)

    /**
     * These setters change settings that VerseChooserState exposes as Flows, so observers should
     * collect those Flows rather than read one snapshot.
     */
    fun setIsCanonical(isCanonical: Boolean)
    fun setIsGrid(isGrid: Boolean)
    fun setIsGridCompact(isCompact: Boolean)
    fun setIsShaded(isShaded: Boolean)

    /** The same settings under the names the chooser's pattern menu uses. */
    fun setGrid(isGrid: Boolean) = setIsGrid(isGrid)
    fun setCompactGrid(isCompact: Boolean) = setIsGridCompact(isCompact)
    fun setShaded(isShaded: Boolean) = setIsShaded(isShaded)

    /**
     * The result is nullable, so callers must handle a node with no page range.
     */
    fun getPageRange(node: LocatedTitledItem): String?
    fun navigateToPage(page: String): Boolean
    fun forceNavigate(selectedNode: LocatedTitledItem, verseChooserLevel: VerseChooserLevel)
    fun nodeSelected(selectedNode: LocatedTitledItem, verseChooserLevel: VerseChooserLevel)

}
