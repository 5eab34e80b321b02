/*
 * Builds the grid form of a book set screen as a composable function value that runs inside a
 * BoxWithConstraintsScope. The constructor captures all data and callbacks, and invoke lays out a
 * LazyVerticalGrid in this order: an optional full-width last-opened row, one cell for each entry
 * of resourceAndProducts, and an optional full-width upgrades row. KeepScrollPosition and the grid
 * share one grid state, so the remembered scroll position is applied to the grid that is drawn. A
 * shared boolean flag keeps HideUntilScrolled covering the grid until it turns false, and the flag
 * is recreated as true each time scrollStateModel.lastItemIndex changes.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import quabevio.melvovio.common.scrolling.HideUntilScrolled
import quabevio.melvovio.common.scrolling.IRememberScrollPositionStateModel
import quabevio.melvovio.common.scrolling.KeepScrollPosition
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Holds no mutable state of its own, so different data or callbacks need a new instance. Because
 * it implements a composable function type, an instance can be passed anywhere a
 * BoxWithConstraintsScope content lambda is expected.
 */
internal class GridLayoutContent(
    private val libraryViewMode: LibraryViewModeEnum,
    private val scrollStateModel: IRememberScrollPositionStateModel,
    private val lastOpenedResource: Resource2?,
    private val onUpgradesTab: Boolean,
    private val bookSet: BookSet,
    private val isLastOpenedResourceCurrentlyOpened: Boolean,
    private val onToggleFavorite: (libraryItem: ILibraryItem) -> Unit,
    private val onOpenLastOpenedAndCurrentlyReading: (libraryItem: ILibraryItem, verseToLoadAfterOpeningBook: Int) -> Unit,
    private val onPlayAudio: (resource: Resource2) -> Unit,
    private val onManageAudioDownload: (resource: Resource2) -> Unit,
    private val onLastOpenedAndCurrentlyReadingClicked: (libraryItem: ILibraryItem) -> Unit,
    private val onDownloadLibraryItem: (libraryItem: ILibraryItem) -> Unit,
    private val onCancelDownloadLibraryItem: (libraryItem: ILibraryItem) -> Unit,
    private val onOffloadLibraryItem: (libraryItem: ILibraryItem) -> Unit,
    private val getResourceDescription: (ILibraryItem) -> String,
    private val getResourceCompletionProgress: (ILibraryItem) -> Double,
    private val resourceAndProducts: List<Any>,
    private val onOpenLibraryItem: (libraryItem: ILibraryItem, verseToLoadAfterOpeningBook: Int) -> Unit,
    private val onLibraryItemClicked: (libraryItem: ILibraryItem) -> Unit,
    private val upsellItemData: Map<Long, UpsellItemData>,
    private val onProductClicked: (productId: Long, productForm: ProductFormEnum) -> Unit,
    private val showUpgrades: Boolean,
    private val upgradesAvailable: Int,
    private val onUpgradesButtonPressed: () -> Unit,
) : @Composable (BoxWithConstraintsScope) -> Unit {

    @Composable
    override fun invoke(
        boxScope: BoxWithConstraintsScope,
    ) {

        // reset to hidden whenever the remembered scroll position changes
        val scrollPosition = remember(scrollStateModel.lastItemIndex) {
            // True means the grid is covered. Two places write this flag: KeepScrollPosition
            // through onScrollingChanged, and the HideUntilScrolled callback further down.
            mutableStateOf(true)
        }

        // The same state object goes to KeepScrollPosition and to LazyVerticalGrid, so any
        // position that is restored or observed belongs to the grid being drawn.
        val gridState = rememberLazyGridState()

        // Keying on the state object rebuilds the callback only when the flag is recreated, so
        // KeepScrollPosition always writes to the current flag and not to a discarded one.
        val onScrollingChanged = remember(scrollPosition) {
            { shouldHide: Boolean ->
                scrollPosition.value = shouldHide
            }
        }

        // Receives the scroll model, the grid state and the flag setter. After this call, the
        // cover's visibility depends on the grid state as well as on the HideUntilScrolled
        // callback.
        KeepScrollPosition(scrollStateModel, gridState, onScrollingChanged)

        // Cell width is the grid image width for the mode plus 10 dp, so an image width of 100
        // gives 110.dp. PHONE and POPUP share the phone size. The when has no else branch, so a
        // new LibraryViewModeEnum value will not compile until it is handled here.
        val minWidth = (10 + when (libraryViewMode) {
            LibraryViewModeEnum.PHONE, LibraryViewModeEnum.POPUP -> LibraryImageEnum.PHONE_GRID_ITEM.width
            LibraryViewModeEnum.FULLSCREEN -> LibraryImageEnum.TABLET_GRID_ITEM.width
        }).dp

        // FixedSize makes every column exactly minWidth wide and fits as many columns as the width
        // allows after 20 dp of padding on each side. SpaceAround spreads the leftover width
        // around the columns, and rows are 40 dp apart. Product clicks from cells are passed on as
        // id and form, and a null form is sent as ProductFormEnum.UNKNOWN.
        LazyVerticalGrid(
            columns = GridCells.FixedSize(minWidth),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 0.dp),
            state = gridState,
            verticalArrangement = Arrangement.spacedBy(40.dp),
            horizontalArrangement = Arrangement.SpaceAround,
        ) {

            // show the last opened resource across the full width, unless on the upgrades tab
            lastOpenedResource?.takeUnless { onUpgradesTab }?.let { lastOpened ->

                item(span = { GridItemSpan(maxLineSpan) }) {
                    // Spanning maxLineSpan makes this row fill a whole line whatever the column
                    // count. It is declared first, so it sits above every entry.
                    BookSetLastOpenedGridItemContent(
                        bookSet = bookSet,
                        lastOpenedResource = lastOpened,
                        isLastOpenedResourceCurrentlyOpened = isLastOpenedResourceCurrentlyOpened,
                        libraryViewMode = libraryViewMode,
                        onToggleFavorite = onToggleFavorite,
                        onOpenLastOpenedAndCurrentlyReading = onOpenLastOpenedAndCurrentlyReading,
                        onPlayAudio = onPlayAudio,
                        onManageAudioDownload = onManageAudioDownload,
                        onLastOpenedAndCurrentlyReadingClicked = onLastOpenedAndCurrentlyReadingClicked,
                        onDownloadLibraryItem = onDownloadLibraryItem,
                        onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
                        onOffloadLibraryItem = onOffloadLibraryItem,
                        getResourceDescription = getResourceDescription,
                        getResourceCompletionProgress = getResourceCompletionProgress
                    )
                }
            }

            // Entries are untyped (List<Any>) and unkeyed, so grid items are tracked by position.
            // BookSetGridItemContent gets the whole list and draws the entry at the index.
            items(resourceAndProducts.size) { index ->
                BookSetGridItemContent(
                    items = resourceAndProducts,
                    libraryViewMode = libraryViewMode,
                    onToggleFavorite = onToggleFavorite,
                    onOpenLibraryItem = onOpenLibraryItem,
                    onPlayAudio = onPlayAudio,
                    onManageAudioDownload = onManageAudioDownload,
                    onLibraryItemClicked = onLibraryItemClicked,
                    onDownloadLibraryItem = onDownloadLibraryItem,
                    onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
                    onOffloadLibraryItem = onOffloadLibraryItem,
                    getResourceDescription = getResourceDescription,
                    getResourceCompletionProgress = getResourceCompletionProgress,
                    upsellItemData = upsellItemData,
                    bookSet = bookSet,
                    onProductClicked = { product, _ -> onProductClicked(product.productId, product.productForm ?: ProductFormEnum.UNKNOWN) },
                )(this, index)
            }

            // if the upgrades are to be shown
            if (showUpgrades) {

                // Declared after all entries, so when shown it is always the last row. Like the
                // last-opened row, it spans the full width.
                item(span = { GridItemSpan(maxLineSpan) }) {
                    // Adding Upgrades item
                    BookSetUpgradesGridItemContent(
                        upgradesAvailable = upgradesAvailable,
                        onUpgradesButtonPressed = onUpgradesButtonPressed
                    )
                }
            }
        }

        // Composed after the grid, so inside the box it is placed over the grid and drawn in the
        // library background color while the flag is true.
        HideUntilScrolled(scrollPosition.value, QuabeVioTheme.colors.otLibraryBackground) {
            // Clearing the flag reveals the grid, but only until lastItemIndex changes again,
            // because that recreates the flag as true.
            scrollPosition.value = false
        }
    }
}
