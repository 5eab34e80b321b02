/*
 * Lays out the library's items in Compose. LibraryResourceLayout draws a lazy grid or lazy column
 * plus a scrubber that scrolls whichever one is shown. LibraryRecyclerViewResourceLayout hosts a
 * RecyclerView with a touch helper for reordering favorites. Both size grid columns with
 * gridColumnWidth, so their columns match for a given view mode.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.LibraryFilter
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.LibraryScrubberData
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.common.adapter.ResourceAdapter
import quabevio.melvovio.fragments.library.views.common.adapter.ResourceItemTouchHelperCallback
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView
import java.util.OptionalInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * scrollToItem jumps without animation, making the item at index the first visible one. It
 * suspends, so it must run inside a coroutine, such as the one launched from the scrubber
 * callback.
 */
internal suspend fun scrollListToTop(coroutineScope: CoroutineScope, listState: LazyListState, index: Int) {
    listState.scrollToItem(index = index)
}

/**
 * The grid counterpart: index is an item index, not a row index, and the row holding that item
 * comes to the top.
 */
internal suspend fun scrollGridToTop(coroutineScope: CoroutineScope, gridState: LazyGridState, index: Int) {
    gridState.scrollToItem(index = index)
}

/** Width of one grid column: the grid image of the view mode plus 10dp. */
private fun gridColumnWidth(libraryViewMode: LibraryViewModeEnum) = when (libraryViewMode) {
    // The when has no else branch, so a new LibraryViewModeEnum value must be handled here before
    // this compiles.
    LibraryViewModeEnum.PHONE, LibraryViewModeEnum.POPUP -> LibraryImageEnum.PHONE_GRID_ITEM.width.dp
    LibraryViewModeEnum.FULLSCREEN -> LibraryImageEnum.TABLET_GRID_ITEM.width.dp
} + 10.dp

/**
 * The library's items as a grid or a list, with the scrubber (the index of first letters) at the
 * side when it has entries. Dragging the scrubber jumps to the first item of the letter.
 */
@Composable
fun LibraryResourceLayout(
    libraryItems: List<ILibraryItem>,
    scrubberData: LibraryScrubberData,
    currentLibraryViewMode: LibraryViewModeEnum,
    isGridView: Boolean,
    isEditingFavorites: Boolean,
    curFilter: LibraryFilter,
    upsellItemData: Map<Long, UpsellItemData>,
    showRestoreTutorials: Int,
    onToggleItemAsFavorite: (ILibraryItem) -> Unit,
    onDrillIntoBookSet: (Long, OptionalInt) -> Unit,
    onDrillIntoVideoSet: (Long) -> Unit,
    onDrillIntoSubscriptionVolume: (Long) -> Unit,
    launchInMelvovioEngine: (ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onOpenStudyBible: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onDownloadAudioResource: (ILibraryItem) -> Unit,
    onCancelAudioDownload: (ILibraryItem) -> Unit,
    onOffloadAudioResource: (ILibraryItem) -> Unit,
    onOffloadMyResource: (ILibraryItem) -> Unit,
    getLibraryItemDescription: (ILibraryItem) -> String,
    getLibraryItemCompletionProgress: (ILibraryItem) -> Double?,
    onShowRestoreResourceTutorialShown: () -> Unit,
    onNavToSettings: () -> Unit,
) {
    // These are remembered across recompositions. gridState and listState keep each layout's
    // scroll position separately, so switching isGridView back returns a layout to where it was.
    val coroutineScope = rememberCoroutineScope()
    val gridState = rememberLazyGridState()
    val listState = rememberLazyListState()
    // The scrubber position as a float. It starts at 0, which value.toInt() maps to letters[0],
    // and only the scrubber callback writes it.
    val scrubberValue = remember { mutableFloatStateOf(0f) }
    // One item builder shared by both layouts. Its arguments go by position, so their order must
    // follow LibraryItemView's parameters.
    val itemView: @Composable (Int, ILibraryItem) -> Unit = { index, libraryItem ->
        LibraryItemView(
            libraryItem,
            currentLibraryViewMode,
            isGridView,
            isEditingFavorites,
            index,
            upsellItemData,
            onToggleItemAsFavorite,
            {},
            onDrillIntoBookSet,
            onDrillIntoVideoSet,
            onDrillIntoSubscriptionVolume,
            launchInMelvovioEngine,
            onPlayAudio,
            onManageAudioDownload,
            onOpenStudyBible,
            onLibraryItemClicked,
            onDownloadAudioResource,
            onCancelAudioDownload,
            onOffloadAudioResource,
            onOffloadMyResource,
            getLibraryItemDescription,
            getLibraryItemCompletionProgress,
            onShowRestoreResourceTutorialShown,
            onNavToSettings,
        )
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        if (isGridView) {
            // FixedSize fits as many columns of gridColumnWidth as the padded width allows, and
            // SpaceAround spreads the leftover width among them.
            LazyVerticalGrid(
                columns = GridCells.FixedSize(gridColumnWidth(currentLibraryViewMode)),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                state = gridState,
                verticalArrangement = Arrangement.spacedBy(40.dp),
                horizontalArrangement = Arrangement.SpaceAround
            ) {
                itemsIndexed(libraryItems) { index, libraryItem -> itemView(index, libraryItem) }
            }
        } else {
            // Each row gets 16dp side padding inside its own Column, so the divider below is inset
            // by the same amount.
            LazyColumn(modifier = Modifier.fillMaxWidth(), state = listState) {
                itemsIndexed(libraryItems) { index, libraryItem ->
                    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                        itemView(index, libraryItem)
                        // Dividers go only between rows. With 3 items, indices 0 and 1 get one and
                        // index 2 does not.
                        if (index < libraryItems.size - 1) {
                            OTHorizontalDivider()
                        }
                    }
                }
            }
        }
        // The scrubber is drawn after the grid or list inside the Box, so it sits above them. It
        // is drawn only when there are letters.
        val letters = scrubberData.strings
        if (letters.isNotEmpty()) {
            ScrubberBar(scrubberValue.floatValue, letters) { value ->
                scrubberValue.floatValue = value
                // value.toInt() truncates, so 2.7 picks letters[2]. An index outside letters makes
                // getOrNull return null and nothing scrolls: 5.3 with five letters gives 5, and
                // -1.2 gives -1.
                val position = letters.getOrNull(value.toInt())?.let { scrubberData.getPositionForString(it) }
                if (position != null) {
                    // scrubberValue is already updated even when no position is found. The
                    // suspending scroll then runs in a coroutine from the remembered scope.
                    coroutineScope.launch {
                        if (isGridView) scrollGridToTop(coroutineScope, gridState, position) else scrollListToTop(coroutineScope, listState, position)
                    }
                }
            }
        }
    }
}

/**
 * The favorites while they are being reordered: a RecyclerView (grid or list) whose rows are
 * dragged by their handle; each move is handed to reorderFavoritesItems with the new index.
 */
@Composable
fun LibraryRecyclerViewResourceLayout(
    libraryItems: List<ILibraryItem>,
    currentLibraryViewMode: LibraryViewModeEnum,
    isGridView: Boolean,
    isEditingFavorites: Boolean,
    onToggleItemAsFavorite: (ILibraryItem) -> Unit,
    reorderFavoritesItems: (ILibraryItem, Long) -> Unit,
    getLibraryItemDescription: (ILibraryItem) -> String,
    getLibraryItemCompletionProgress: (ILibraryItem) -> Double,
) {
    // The adapter is rebuilt only when the view mode, layout or editing flag changes. The
    // callbacks are captured when it is built, so new callback instances alone do not reach it.
    val adapter = remember(currentLibraryViewMode, isGridView, isEditingFavorites) {
        ResourceAdapter(
            currentLibraryViewMode,
            isGridView,
            isEditingFavorites,
            onToggleItemAsFavorite,
            reorderFavoritesItems,
            getLibraryItemDescription,
            getLibraryItemCompletionProgress,
        )
    }
    val columnWidth = gridColumnWidth(currentLibraryViewMode)
    // A new adapter (view mode or layout changed) gets a new RecyclerView with its own layout
    // manager and touch helper.
    key(adapter) {
    // The factory runs once per key(adapter) block. update runs after it and on later
    // recompositions, each time passing swapList a fresh mutable copy of libraryItems instead of
    // the caller's list.
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { context ->
            RecyclerView(context).apply {
                // Converts dp to pixels, truncated by toInt. For example, 120dp at density 2.5
                // gives 300px.
                val columnPx = (columnWidth.value * context.resources.displayMetrics.density).toInt()
                layoutManager = if (isGridView) {
                    // The column count is the screen width over the column width, not the view's
                    // own width. For example, 1080px / 300px gives 3. A column wider than the
                    // screen gives 0, and coerceAtLeast(1) keeps one column.
                    GridLayoutManager(context, (context.resources.displayMetrics.widthPixels / columnPx).coerceAtLeast(1))
                } else {
                    LinearLayoutManager(context)
                }
                // this.adapter is the RecyclerView's property. The adapter on the right is the
                // remembered ResourceAdapter.
                this.adapter = adapter
                val touchHelper = ItemTouchHelper(ResourceItemTouchHelperCallback(adapter))
                touchHelper.attachToRecyclerView(this)
                // The adapter receives the same helper instance that was just attached to this
                // RecyclerView.
                adapter.setTouchHelper(touchHelper)
            }
        },
        update = {
            adapter.swapList(libraryItems.toMutableList())
        }
    )
    }
}
