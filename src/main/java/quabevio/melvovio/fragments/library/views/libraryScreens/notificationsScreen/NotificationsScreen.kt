/*
 * Renders the library notifications screen as one column: an updates row, download status rows, at
 * most one on-sale wishlist row, then swipe-dismissable upsell rows. NotificationsScreen collects
 * state from LibraryViewModel and WishListViewModel, turns the download state into a list of
 * composable lambdas through getDownloadItems, and keeps only upsell entries that still have
 * unseen volumes. Back navigation, from the top bar or the system gesture, runs one shared handler
 * that pops the stack, marks the shown sale item seen and tells the library view model the screen
 * closed. Every row is drawn through SimpleInformationDisplay or its progress-bar variant.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadow
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.Video
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.common.DownloadOverlay
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.LibraryImageServerUrl
import quabevio.melvovio.fragments.library.views.common.SimpleInformationDisplay
import quabevio.melvovio.fragments.library.views.common.SimpleInformationDisplayWithProgressBar
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.viewModels.WishListViewModel
import quabevio.melvovio.themes.QuabeVioTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsScreen(
    libraryViewModel: LibraryViewModel,
    wishListViewModel: WishListViewModel,
    libraryNavController: NavHostController
) {
    // Reading .value during composition subscribes this composable, so each new wishlist state
    // recomposes the whole screen; the lifecycle-aware collector stops collecting while the
    // lifecycle is below STARTED.
    val storeWishListStateModel =
        wishListViewModel.stateModel.collectAsStateWithLifecycle().value

    val wishListItemStateList = storeWishListStateModel.notSeenBeforeSaleItems
    // Only the first not-yet-seen sale item is shown; an empty list gives null, which hides the
    // wishlist row.
    val currentlyOnSaleNotification = wishListItemStateList.firstOrNull()

    val libraryItemUpdates =
        libraryViewModel.libraryItemUpdates.collectAsState().value

    val libraryItemBeingDownloaded: ILibraryItem? =
        libraryViewModel.currentlyDownloadingLibraryItem.collectAsState().value
    // Index and count feed the "x of y" header and decide which download row getDownloadItems
    // builds.
    val currentSessionDownloadIndex = libraryViewModel.currentSessionDownloadIndex.value
    val currentSessionDownloadWorkingCount =
        libraryViewModel.currentSessionDownloadCount.value
    val lastDownloadedProduct: ILibraryItem? =
        libraryViewModel.lastDownloadedLibraryItem.collectAsState().value
    val failedDownloadProducts =
        libraryViewModel.failedLibraryItemDownloads.collectAsState().value

    // The result is a list of deferred composables, not yet drawn; the column below invokes them
    // in order.
    val downloadItems = getDownloadItems(
        libraryItemBeingDownloaded,
        currentSessionDownloadIndex,
        currentSessionDownloadWorkingCount,
        lastDownloadedProduct,
        failedDownloadProducts
    )

    // The map keys are reused below as composition keys for the upsell rows.
    val libraryItemNameToUpsellItemDataMap =
        libraryViewModel.upsellItemData.collectAsState().value as Map<Int, UpsellItemData>

    //Hide item from list if there are no unseen volumes
    val visibleUpsellItemData = libraryItemNameToUpsellItemDataMap.filter {
        // Example: allUpsells {3, 4, 5} minus visible-seen {3, 4} leaves {5}, so the entry stays;
        // if visible-seen is {3, 4, 5}, the difference is empty and the entry is dropped.
        val allUpsellVolumes: Set<Int> =
            it.value.allUpsells.collectAsState().value as Set<Int>
        val upsellVolumesSeen: Set<Int> =
            it.value.notificationItemVisibleUpsellsSeen.collectAsState().value as Set<Int>
        val volumesUnSeenFromSeries = allUpsellVolumes - upsellVolumesSeen
        volumesUnSeenFromSeries.isNotEmpty()
    }

    // Shared by the top bar button and BackHandler, so both paths pop the stack, mark the current
    // sale item shown and report the dismissal in the same order.
    val onBack = {
        libraryNavController.popBackStack()
        currentlyOnSaleNotification?.let {
            storeWishListStateModel.onSaleItemShown(it.productListItem.productId)
        }
        libraryViewModel.onNotificationsScreenDismissed()
    }

    //For system back gesture
    BackHandler { onBack() }

    Scaffold(
        topBar = {
            BasicTopBarWithShadow(
                stringResource(R.string.setting_notifications),
                onBack
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
            ) {
                // Always composed; the isNotEmpty flag only drives the badge, and a tap passes the
                // whole updates list to the view model.
                UpdatesItem(
                    libraryItemUpdates,
                    libraryItemUpdates.isNotEmpty()
                ) {
                    libraryViewModel.onUpdateAllLibraryItems(libraryItemUpdates)
                }

                // The status row, if any, comes first and the failure row last, matching the order
                // getDownloadItems added them.
                downloadItems.forEach { item ->
                    item()
                }

                if (currentlyOnSaleNotification != null) {
                    // isNew is always true here, because currentlyOnSaleNotification is non-null
                    // only when the same not-seen list is non-empty.
                    WishlistItem(
                        wishListItem = currentlyOnSaleNotification.productListItem,
                        isNew = !storeWishListStateModel.notSeenBeforeSaleItems.isEmpty(),
                        paddingValues = PaddingValues(horizontal = 16.dp)
                    ) {
                        storeWishListStateModel.onSaleItemShown(
                            currentlyOnSaleNotification.productListItem.productId
                        )
                    }
                }

                visibleUpsellItemData.forEach {
                    // Keying by the map key keeps each row's remembered swipe state attached to
                    // its own entry when other entries are filtered out or removed.
                    key(it.key) {
                        // A tap goes to the handler built from the item, view model and nav
                        // controller; a completed swipe reports the item's otBookSetId as clicked
                        // or deleted.
                        UpsellItemNotification(
                            it.value,
                            onUpsellItemClicked = UpsellItemClickHandler(it.value, libraryViewModel, libraryNavController)
                        ) { upsellItemData ->
                            libraryViewModel.onUpsellNotificationItemClickedOrDeleted(upsellItemData.otBookSetId)
                        }
                    }
                }
            }
        }
    )
}

/**
 * Requires a non-empty list, since last() throws on empty; getDownloadItems only adds this row
 * when failures exist. The header and image come from the most recent failure.
 */
@Composable
private fun FailedDownloadProducts(failedDownloadProducts: List<ILibraryItem>) {
    val libraryItem = failedDownloadProducts.last()
    val productName = libraryItem.title

    val failedDownloadText = if (failedDownloadProducts.size == 1) {
        if (productName.isNotEmpty()) {
            String.format(
                stringResource(R.string.library_error_single_download_name),
                productName
            )
        } else {
            stringResource(R.string.library_error_single_download)
        }
    } else {
        // Example: three failures with the last titled "X" format the multiple-downloads text with
        // "X" and 3; if that title is empty, the single-download text is used even for several
        // failures.
        if (productName.isNotEmpty()) {
            String.format(
                stringResource(R.string.library_error_multiple_downloads),
                productName,
                failedDownloadProducts.size
            )
        } else {
            stringResource(R.string.library_error_single_download)
        }
    }


    SimpleInformationDisplay(
        headerText = productName,
        subText = failedDownloadText,
        icon = {
            val listImageEnum =
                LibraryImageEnum.getListType(libraryItem)
            LibraryImage(
                libraryItem,
                listImageEnum,
                false,
                libraryItem is Resource2 || libraryItem is Video
            )
        },
        contentPadding = PaddingValues(horizontal = 16.dp)
    )
}

/**
 * Shows a fixed "download complete" header with the item's title filled into the downloaded
 * template.
 */
@Composable
private fun LastDownloadedProduct(libraryItem: ILibraryItem) {
    val downloadCompleteText = stringResource(R.string.download_complete)
    val productName = libraryItem.title
    val downloadedText = stringResource(R.string.product_name_downloaded)



    SimpleInformationDisplay(
        headerText = downloadCompleteText,
        subText = String.format(
            downloadedText,
            productName
        ),
        icon = {
            val listImageEnum =
                LibraryImageEnum.getListType(libraryItem)
            LibraryImage(
                libraryItem,
                listImageEnum,
                false,
                libraryItem is Resource2 || libraryItem is Video
            )
        },
        contentPadding = PaddingValues(horizontal = 16.dp)
    )
}

/**
 * Example: index 2 and working count 5 fill the "downloads complete" template with 2 and 5, while
 * the bar shows the current item's own downloadProgress, capped at 295dp wide.
 */
@Composable
private fun MultipleDownloadingProducts(
    libraryItem: ILibraryItem,
    currentSessionDownloadIndex: Int,
    currentSessionDownloadWorkingCount: Int
) {
    val downloadedOfText = stringResource(R.string.formatted_downloads_complete)

    SimpleInformationDisplayWithProgressBar(
        headerText = String.format(
            downloadedOfText,
            currentSessionDownloadIndex,
            currentSessionDownloadWorkingCount
        ),
        icon = {
            val listImageEnum =
                LibraryImageEnum.getListType(libraryItem)
            LibraryImage(
                libraryItem,
                listImageEnum,
                false,
                libraryItem is Resource2 || libraryItem is Video
            )
        },
        progress = libraryItem.downloadProgress,
        contentPadding = PaddingValues(horizontal = 16.dp),
        maxWidth = 295.dp
    )
}

@Composable
private fun OneDownloadingProduct(libraryItem: ILibraryItem) {
    // downloadProgress is a fraction; 0.374 gives 37 in the header, because toInt truncates rather
    // than rounds.
    val downloadProgress = libraryItem.downloadProgress
    val downloadingText = stringResource(R.string.library_downloading)
    val itemName = libraryItem.title

    SimpleInformationDisplay(
        headerText = downloadingText + "... " + (downloadProgress * 100).toInt() + "%",
        subText = downloadingText + " " + itemName,
        icon = {
            val listType =
                LibraryImageEnum.getListType(libraryItem)

            Box(
                contentAlignment = Alignment.TopStart,
            ) {
                LibraryImage(
                    libraryItem,
                    listType,
                    false,
                    libraryItem is Resource2 || libraryItem is Video
                )
                //Progress bar needs to go over top of resource
                DownloadOverlay(listType, downloadProgress)
            }
        },
        contentPadding = PaddingValues(horizontal = 16.dp)
    )
}

/**
 * The header fills the template with the number of pending updates, the icon slot is left empty,
 * and a tap runs downloadAll.
 */
@Composable
internal fun UpdatesItem(
    libraryItemUpdates: List<ILibraryItem>,
    isVisible: Boolean,
    downloadAll: () -> Unit
) {
    val updatesAvailable = stringResource(R.string.library_updates_available)
    SimpleInformationDisplay(
        headerText = String.format(
            updatesAvailable,
            libraryItemUpdates.size
        ),
        subText = stringResource(R.string.library_download_up_to_date_resources),
        icon = {
        },
        showBadge = isVisible,
        contentPadding = PaddingValues(
            horizontal = 16.dp
        ),
        onClick = downloadAll
    )
}

/**
 * Used as confirmValueChange for the swipe state: a swipe in either direction calls
 * dismissUpsellItem and accepts the change, while any other target value, such as Settled, is
 * refused without calling it.
 */
fun shouldDismissUpsellItem(dismissUpsellItem: (UpsellItemData) -> Unit, upsellItem: UpsellItemData, dismissValue: SwipeToDismissBoxValue): Boolean {
    return if (dismissValue == SwipeToDismissBoxValue.StartToEnd ||
        dismissValue == SwipeToDismissBoxValue.EndToStart
    ) {
        //delete the item
        dismissUpsellItem(upsellItem)
        true
    } else {
        false
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun UpsellItemNotification(
    upsellItem: UpsellItemData,
    onUpsellItemClicked: (UpsellItemData) -> Unit,
    dismissUpsellItem: (UpsellItemData) -> Unit
) {
    // Stays null when the item has no otBookSet, and the row then shows an empty subtitle.
    var bookTitle: String? = null
    upsellItem.otBookSet?.let {
        val firstAvailableBook = it.book
        val bookName: String = firstAvailableBook.GetTitle()
        // Read directly from the state's value, not collected, so the count reflects whatever the
        // set held during this composition.
        val allUpsells = upsellItem.allUpsells.value as Set<Int>
        val upsellVolumeCount = allUpsells.size

        // Example: one upsell volume gives the singular text with the book name; three give the
        // plural text with "3" and the book name.
        bookTitle = if (upsellVolumeCount == 1) {
            String.format(
                stringResource(R.string.new_volume_available_singular),
                bookName
            )
        } else {
            String.format(
                stringResource(R.string.new_volume_available_plural),
                upsellVolumeCount.toString(),
                bookName
            )
        }
    }

    val state = rememberSwipeToDismissBoxState(
        confirmValueChange = { dismissValue -> shouldDismissUpsellItem(dismissUpsellItem, upsellItem, dismissValue) }
    )

    // Despite its name, this holds every upsell volume; the badge checks against a separate
    // badge-seen set, not the visible-seen set used to filter the list.
    val upsellsSeenState =
        upsellItem.allUpsells.collectAsState().value as Set<Int>
    val upsellsBadgeSeenState =
        upsellItem.notificationItemBadgeUpsellsSeen.collectAsState().value as Set<Int>
    // Example: all volumes {5, 6} with badge-seen {5} leave {6}, so the badge shows; badge-seen
    // {5, 6} leaves nothing, and the row stays visible without a badge.
    val visibleVolumesUnseen = upsellsSeenState - upsellsBadgeSeenState

    val isNew = visibleVolumesUnseen.isNotEmpty()

    // An empty background means nothing is revealed behind the row while it is swiped.
    SwipeToDismissBox(state = state, backgroundContent = {}) {
        SimpleInformationDisplay(
            headerText = stringResource(R.string.complete_your_collection),
            subText = bookTitle ?: "",
            icon = {
                UpsellItemImage(upsellItem)
            },
            showBadge = isNew,
            contentPadding = PaddingValues(horizontal = 16.dp),
            onClick = {
                onUpsellItemClicked(upsellItem)
            }
        )
    }
}

/**
 * Builds the on-sale row from server data: the cover loads from a URL, a missing title becomes an
 * empty string, and a tap runs onCompletion, which defaults to doing nothing.
 */
@Composable
internal fun WishlistItem(
    wishListItem: ProductListItem,
    isNew: Boolean = false,
    paddingValues: PaddingValues = PaddingValues(),
    onCompletion: () -> Unit = {}
) {

    // Audio-style product forms get the audio list image shape, and all other forms get the
    // standard list shape.
    val imageStyle =
        if (ProductFormEnum.isAudioStyle(wishListItem.productForm)) {
            LibraryImageEnum.LIST_AUDIO
        } else {
            LibraryImageEnum.LIST_ITEM
        }

    SimpleInformationDisplay(
        headerText = stringResource(R.string.wishlist_item_on_sale),
        subText = String.format(
            stringResource(R.string.wishlist_item_on_sale_limited_time),
            wishListItem.title ?: ""
        ),
        icon = {
            LibraryImageServerUrl(
                wishListItem.coverImageUrl,
                imageStyle,
                isBook = ProductFormEnum.shouldAddBookSpine(wishListItem.productForm)
            )
        },
        showBadge = isNew,
        contentPadding = paddingValues,
        onClick = onCompletion
    )
}

/**
 * Picks at most one status row, either last completed or in progress, and then adds a failure row
 * whenever failures exist.
 */
private fun getDownloadItems(
    libraryItemBeingDownloaded: ILibraryItem?,
    currentSessionDownloadIndex: Int,
    currentSessionDownloadWorkingCount: Int,
    lastDownloadedProduct: ILibraryItem?,
    failedDownloadProducts: List<ILibraryItem>,
): MutableList<@Composable () -> Unit> {
    val downloadItem = arrayListOf<@Composable () -> Unit>()

    //For simplicity
    val noCurrentlyDownloadingProducts = (libraryItemBeingDownloaded?.productId == lastDownloadedProduct?.productId) && currentSessionDownloadWorkingCount == 0
    // With nothing downloading, this checks for null in a list of non-null items, so it is false.
    val downloadFailed = failedDownloadProducts.contains(libraryItemBeingDownloaded)
    // A failed current item with a known last download falls back to the completion row rather
    // than a progress row.
    if (noCurrentlyDownloadingProducts || (downloadFailed && lastDownloadedProduct != null)) {
        if (lastDownloadedProduct != null) {
            downloadItem.add {
                LastDownloadedProduct(lastDownloadedProduct)
            }
        }
    } else if (downloadFailed) {
        //do nothing? It will get caught below.
    } else if (currentSessionDownloadWorkingCount > 0) {
        if (currentSessionDownloadWorkingCount == 1) {
            if (libraryItemBeingDownloaded != null) {
                downloadItem.add {
                    OneDownloadingProduct(libraryItemBeingDownloaded)
                }
            }
        } else if (currentSessionDownloadWorkingCount > 1) {
            if (libraryItemBeingDownloaded != null) {
                downloadItem.add {
                    MultipleDownloadingProducts(
                        libraryItemBeingDownloaded,
                        currentSessionDownloadIndex,
                        currentSessionDownloadWorkingCount
                    )
                }
            }
        }
    }
    // Added after the status row regardless of which branch ran above, so a failure row can appear
    // alongside a completion row.
    if (failedDownloadProducts.isNotEmpty()) {
        downloadItem.add {
            FailedDownloadProducts(failedDownloadProducts)
        }
    }
    return downloadItem
}
