/*
 * Lays out the volumes of one book set either as a grid or as a vertical list, choosing by isGrid.
 * BookSetItemLayout builds the item order used by the list form, then hands the same callbacks and
 * flags to GridLayout or ListLayout. Neither form handles user actions itself: each click,
 * download, favourite or upgrade press is passed back out through the caller's lambdas. Both forms
 * receive scrollStateModel. In the list form, a header for the last opened resource can precede
 * the volumes and an upgrades button can follow them, while an overlay covers the list until a
 * flag clears it.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.BoxWithConstraints

import quabevio.melvovio.common.scrolling.HideUntilScrolled
import quabevio.melvovio.common.scrolling.IRememberScrollPositionStateModel
import quabevio.melvovio.common.scrolling.KeepScrollPosition
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.LibraryBookSetVolumesData
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Entry point for one book set's content. It turns bookSetVolumesData into the item list for the
 * chosen form and forwards every other argument unchanged. Only the arguments are renamed further
 * down, so a new callback must be added here, in both private layouts and in the content builder
 * it reaches. The volumes order is rebuilt on each recomposition, because it is a plain list and
 * is not remembered.
 */
@Composable
fun BookSetItemLayout(
    bookSet: BookSet,
    bookSetVolumesData: LibraryBookSetVolumesData,
    libraryViewMode: LibraryViewModeEnum,
    isGrid: Boolean,
    isSelected: Boolean,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onOpenLibraryItem: (ILibraryItem, Int) -> Unit,
    onOpenLastOpenedAndCurrentlyReading: (ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onLastOpenedAndCurrentlyReadingClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem:(ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    getLibraryItemDescription: ((ILibraryItem) -> String),
    getLibraryItemCompletionProgress: (ILibraryItem) -> Double,
    onProductClicked: (Long, ProductFormEnum) -> Unit,
    upsellItemData: Map<Long, UpsellItemData>,
    showOverflow: Boolean,
    isEnabled: Boolean,
    colorIndex: Int,
    onUpgradesButtonPressed: () -> Unit,
    scrollStateModel: IRememberScrollPositionStateModel
) {
    // Builds the list-form items by walking sortedOrderList and looking up each order with
    // getItemForOrder. Orders with no item are skipped rather than kept as null. For example, with
    // sortedOrderList [3, 1, 2] and nothing found for 1, the list holds the items for 3 and then
    // 2.
    val listInOrderWithResource = mutableListOf<Any>().apply {
        bookSetVolumesData.sortedOrderList.forEach { order ->
            bookSetVolumesData.getItemForOrder(order)?.run { add(this) }
        }
    }

    // The grid is given bookSetVolumesData.listInOrder directly, while the list gets the rebuilt
    // listInOrderWithResource. The two forms may therefore show different sequences if those
    // sources differ.
    if (isGrid) {
        // Same arguments in both branches; only the items source differs.
        GridLayout(
            bookSet = bookSet,
            items = bookSetVolumesData.listInOrder,
            viewMode = libraryViewMode,
            resource = bookSetVolumesData.lastOpenedResource,
            isSelected = isSelected,
            onToggleFavorite = onToggleFavorite,
            onOpenLibraryItem = onOpenLibraryItem,
            onOpenLastOpenedAndCurrentlyReading = onOpenLastOpenedAndCurrentlyReading,
            onPlayAudio = onPlayAudio,
            onManageAudioDownload = onManageAudioDownload,
            onLibraryItemClicked = onLibraryItemClicked,
            onLastOpenedAndCurrentlyReadingClicked = onLastOpenedAndCurrentlyReadingClicked,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onOffloadLibraryItem = onOffloadLibraryItem,
            getLibraryItemDescription = getLibraryItemDescription,
            getLibraryItemCompletionProgress = getLibraryItemCompletionProgress,
            onProductClicked = onProductClicked,
            upsellItemData = upsellItemData,
            showOverflow = showOverflow,
            isEnabled = isEnabled,
            colorIndex = colorIndex,
            onUpgradesButtonPressed = onUpgradesButtonPressed,
            scrollStateModel = scrollStateModel
        )
    } else {
        ListLayout(
            bookSet = bookSet,
            items = listInOrderWithResource,
            viewMode = libraryViewMode,
            resource = bookSetVolumesData.lastOpenedResource,
            isSelected = isSelected,
            onToggleFavorite = onToggleFavorite,
            onOpenLibraryItem = onOpenLibraryItem,
            onOpenLastOpenedAndCurrentlyReading = onOpenLastOpenedAndCurrentlyReading,
            onPlayAudio = onPlayAudio,
            onManageAudioDownload = onManageAudioDownload,
            onLibraryItemClicked = onLibraryItemClicked,
            onLastOpenedAndCurrentlyReadingClicked = onLastOpenedAndCurrentlyReadingClicked,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onOffloadLibraryItem = onOffloadLibraryItem,
            getLibraryItemDescription = getLibraryItemDescription,
            getLibraryItemCompletionProgress = getLibraryItemCompletionProgress,
            onProductClicked = onProductClicked,
            upsellItemData = upsellItemData,
            showOverflow = showOverflow,
            isEnabled = isEnabled,
            colorIndex = colorIndex,
            onUpgradesButtonPressed = onUpgradesButtonPressed,
            scrollStateModel = scrollStateModel
        )
    }
}

/**
 * Grid form: the last opened resource, the volumes and the upgrades button all sit in one lazy
 * grid, whose scroll position is kept through scrollStateModel.
 */
@Composable
private fun GridLayout(
    bookSet: BookSet,
    items: List<Any>,
    viewMode: LibraryViewModeEnum,
    resource: Resource2?,
    isSelected: Boolean,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onOpenLibraryItem: (ILibraryItem, Int) -> Unit,
    onOpenLastOpenedAndCurrentlyReading: (ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onLastOpenedAndCurrentlyReadingClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    getLibraryItemDescription: ((ILibraryItem) -> String),
    getLibraryItemCompletionProgress: (ILibraryItem) -> Double,
    onProductClicked: (Long, ProductFormEnum) -> Unit,
    upsellItemData: Map<Long, UpsellItemData>,
    showOverflow: Boolean,
    isEnabled: Boolean,
    colorIndex: Int,
    onUpgradesButtonPressed: () -> Unit,
    scrollStateModel: IRememberScrollPositionStateModel
) {
    // The grid, with the last opened resource above the volumes (not once the set is enabled)
    // and the upgrades button below them, is laid out by GridLayoutContent in the box.
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // GridLayoutContent returns a function that is called at once with the BoxWithConstraints
        // scope, so the grid can use the measured width. Several names change on the way:
        // isEnabled becomes onUpgradesTab, showOverflow becomes showUpgrades, colorIndex becomes
        // upgradesAvailable, and isSelected becomes isLastOpenedResourceCurrentlyOpened.
        GridLayoutContent(
            libraryViewMode = viewMode,
            scrollStateModel = scrollStateModel,
            lastOpenedResource = resource,
            onUpgradesTab = isEnabled,
            bookSet = bookSet,
            isLastOpenedResourceCurrentlyOpened = isSelected,
            onToggleFavorite = onToggleFavorite,
            onOpenLastOpenedAndCurrentlyReading = onOpenLastOpenedAndCurrentlyReading,
            onPlayAudio = onPlayAudio,
            onManageAudioDownload = onManageAudioDownload,
            onLastOpenedAndCurrentlyReadingClicked = onLastOpenedAndCurrentlyReadingClicked,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onOffloadLibraryItem = onOffloadLibraryItem,
            getResourceDescription = getLibraryItemDescription,
            getResourceCompletionProgress = getLibraryItemCompletionProgress,
            resourceAndProducts = items,
            onOpenLibraryItem = onOpenLibraryItem,
            onLibraryItemClicked = onLibraryItemClicked,
            upsellItemData = upsellItemData,
            onProductClicked = onProductClicked,
            showUpgrades = showOverflow,
            upgradesAvailable = colorIndex,
            onUpgradesButtonPressed = onUpgradesButtonPressed,
        )(this)
    }
}

/**
 * List form. One LazyColumn holds an optional header, one row per entry of items and an optional
 * upgrades footer. A HideUntilScrolled overlay sits over it, shown while showGradient is true. The
 * list's scroll state is tied to scrollStateModel through KeepScrollPosition.
 */
@Composable
private fun ListLayout(
    bookSet: BookSet,
    items: List<Any>,
    viewMode: LibraryViewModeEnum,
    resource: Resource2?,
    isSelected: Boolean,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onOpenLibraryItem: (ILibraryItem, Int) -> Unit,
    onOpenLastOpenedAndCurrentlyReading: (ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onLastOpenedAndCurrentlyReadingClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    getLibraryItemDescription: ((ILibraryItem) -> String),
    getLibraryItemCompletionProgress: (ILibraryItem) -> Double,
    onProductClicked: (Long, ProductFormEnum) -> Unit,
    upsellItemData: Map<Long, UpsellItemData>,
    showOverflow: Boolean,
    isEnabled: Boolean,
    colorIndex: Int,
    onUpgradesButtonPressed: () -> Unit,
    scrollStateModel: IRememberScrollPositionStateModel
) {
    // The list state is remembered across recompositions so KeepScrollPosition can read and move
    // the same state object each time.
    val listState = rememberLazyListState()
    // Keyed on scrollStateModel.lastItemIndex, so whenever that index changes the flag starts
    // again at true and the overlay covers the list until something clears it. The flag can be
    // cleared in two ways: by KeepScrollPosition's callback below, or by the overlay's own timeout
    // callback.
    var showGradient by remember(scrollStateModel.lastItemIndex) { mutableStateOf(true) }

    // Whatever boolean KeepScrollPosition reports is copied into showGradient, which drives the
    // overlay's hide argument.
    KeepScrollPosition(scrollStateModel, listState) { newValue ->
        showGradient = newValue
    }

    // A Box so the overlay, composed after the LazyColumn, is drawn over it at the same position.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // Horizontal padding is applied inside the full-width column, so the overlay in the Box
        // still spans the whole width.
        LazyColumn(
            state = listState,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
        ) {
            // With no last opened resource, no header item is added and the list starts with the
            // volumes.
            resource?.let {
                // Header for the last opened resource, only while the set is not enabled
                if (!isEnabled) {
                    // The header is a single lazy item, so it scrolls away with the volumes rather
                    // than staying fixed.
                    item {
                        // The header only forwards to BookSetLastOpenedAndCurrentlyReading through
                        // BookSetUpsellHeader, passing the resource as selectedResource.
                        BookSetUpsellHeader(
                            bookSet = bookSet,
                            selectedResource = it,
                            isSelected = isSelected,
                            libraryViewMode = viewMode,
                            onToggleFavorite = onToggleFavorite,
                            onOpenLastOpenedAndCurrentlyReading = onOpenLastOpenedAndCurrentlyReading,
                            onPlayAudio = onPlayAudio,
                            onManageAudioDownload = onManageAudioDownload,
                            onLastOpenedAndCurrentlyReadingClicked = onLastOpenedAndCurrentlyReadingClicked,
                            onDownloadLibraryItem = onDownloadLibraryItem,
                            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
                            onOffloadLibraryItem = onOffloadLibraryItem,
                            getLibraryItemDescription = getLibraryItemDescription,
                            getLibraryItemCompletionProgress = getLibraryItemCompletionProgress
                        )
                    }
                }
            }

            // Keys must be unique within the LazyColumn, because Compose throws on a duplicate
            // key. Two entries with the same productId would therefore crash. Stable keys also let
            // item state follow an entry when the order changes. Each row draws items[index].
            itemsIndexed(
                items = items,
                // Product id when there is one, otherwise the item's index
                key = { index, resourceOrProduct ->
                    when (resourceOrProduct) {
                        is Resource2 -> {
                            // The when checks Resource2 first, so an entry matching both types is
                            // keyed by this branch.
                            resourceOrProduct.productId
                        }

                        is ILibraryProduct -> {
                            // Entries that are neither type fall to the next branch and use their
                            // position as the key.
                            resourceOrProduct.productId
                        }

                        else -> index
                    }
                }
            ) { index, _ ->
                ResourceOrProductItemContent(
                    items = items,
                    libraryViewMode = viewMode,
                    onToggleFavorite = onToggleFavorite,
                    onOpenLibraryItem = onOpenLibraryItem,
                    onPlayAudio = onPlayAudio,
                    onManageAudioDownload = onManageAudioDownload,
                    onLibraryItemClicked = onLibraryItemClicked,
                    onDownloadLibraryItem = onDownloadLibraryItem,
                    onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
                    onOffloadLibraryItem = onOffloadLibraryItem,
                    getResourceDescription = getLibraryItemDescription,
                    getResourceCompletionProgress = getLibraryItemCompletionProgress,
                    upsellItemData = upsellItemData,
                    bookSet = bookSet,
                    onProductClicked = onProductClicked,
                    resourceAndProducts = items
                )(this, index)
            }

            // Gated by showOverflow alone: isEnabled, which hides the header, has no effect on the
            // footer.
            if (showOverflow) {
                // As the last lazy item, the footer is only composed once the list is scrolled
                // near its end.
                // colorIndex carries the number of upgrades available.
                item {
                    // The content builder returns a function, which is invoked with the item
                    // scope. The count is the first argument and the press callback the second.
                    UpgradesButtonItemContent(colorIndex, onUpgradesButtonPressed)(this)
                }
            }
        }

        // Drawn in the theme's library background colour while showGradient is true. When its
        // timeout callback fires, the flag is set to false so the list becomes visible. A later
        // change of lastItemIndex sets it back to true through the remember key.
        HideUntilScrolled(
            hide = showGradient,
            color = QuabeVioTheme.colors.otLibraryBackground,
            hideTimedOutShowScreen = { showGradient = false },
        )
    }
}

/**
 * The book set screen's header row: the set's last opened (or currently open) resource, shown by
 * BookSetLastOpenedAndCurrentlyReading. Inside the set, the set's own title is not repeated.
 */
@Composable
private fun BookSetUpsellHeader(
    bookSet: BookSet,
    selectedResource: Resource2,
    isSelected: Boolean,
    libraryViewMode: LibraryViewModeEnum,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onOpenLastOpenedAndCurrentlyReading: (ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onLastOpenedAndCurrentlyReadingClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    getLibraryItemDescription: (ILibraryItem) -> String,
    getLibraryItemCompletionProgress: (ILibraryItem) -> Double,
) {
    // isInBookSet is fixed to true here, because this header only appears inside a set. The set's
    // title and the selection flag are passed alongside the resource, so the callee knows which
    // set the resource belongs to.
    BookSetLastOpenedAndCurrentlyReading(
        bookSetTitle = bookSet.title,
        lastOpenedResource = selectedResource,
        libraryViewMode = libraryViewMode,
        onToggleFavorite = onToggleFavorite,
        onOpenLastOpenedAndCurrentlyReading = onOpenLastOpenedAndCurrentlyReading,
        onPlayAudio = onPlayAudio,
        onManageAudioDownload = onManageAudioDownload,
        onLastOpenedAndCurrentlyReadingClicked = onLastOpenedAndCurrentlyReadingClicked,
        onDownloadLibraryItem = onDownloadLibraryItem,
        onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
        onOffloadLibraryItem = onOffloadLibraryItem,
        getResourceDescription = getLibraryItemDescription,
        getResourceCompletionProgress = getLibraryItemCompletionProgress,
        isInBookSet = true,
        isSelected = isSelected,
    )
}
