package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.common.DestructiveDialog
import quabevio.melvovio.fragments.library.views.common.ListViewShortTutorialMessage
import quabevio.melvovio.fragments.library.views.common.ShowBasicItemInfoDialog
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryListBookSet
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryPhoneGridBookSet
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryTabletGridBookSet
import quabevio.melvovio.util.StorageUtils

import core.otFoundation.analytics.AnalyticsParam

import java.util.OptionalInt

@Composable
fun BookSetLibraryItemView(
    bookSet: BookSet,
    libraryViewMode: LibraryViewModeEnum,
    isInteractive: Boolean,
    isFavoritesView: Boolean,
    upsellItemData: Map<Long, UpsellItemData>,
    position: Int,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onReorderFavorite: () -> Unit,
    onOpenLibraryItemInEngine: (ILibraryItem, Int) -> Unit,
    onDrillIntoBookSet: (Long, OptionalInt) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    onRestoreResourceTutorial: ((ILibraryItem) -> Unit)?,
    getResourceDescription: (ILibraryItem) -> String,
    onShowRestoreResourceTutorialShown: () -> Unit,
) {

    // Only the FULLSCREEN view mode counts as tablet; every other mode gets the phone grid when
    // interactive.
    val isTablet = libraryViewMode == LibraryViewModeEnum.FULLSCREEN

    // The set has new upsells when some of its upsells have not been seen on the upgrade tab yet
    val allUpsells = upsellItemData[bookSet.productId]?.allUpsells?.collectAsState()?.value
    val upgradeTabUpsellsSeen = upsellItemData[bookSet.productId]?.upgradeTabUpsellsSeen?.collectAsState()?.value
    // False when the set's productId has no entry or either flow is missing. For example, all
    // upsells {1, 2, 3} minus seen {1, 2} leaves {3}, so the badge shows.
    val hasNewUpsells = allUpsells != null && upgradeTabUpsellsSeen != null &&
        (allUpsells - upgradeTabUpsellsSeen).isNotEmpty()

    val longPressState = remember { mutableStateOf(false) }
    val (extendedInfoShown, setExtendedInfoShown) = remember { mutableStateOf(false) }
    val (offloadConfirmShown, setOffloadConfirmShown) = remember { mutableStateOf(false) }
    // This state exists only when a restore listener is passed. When it is null, the overflow menu
    // gets no hide action and the hide dialog never shows.
    val hideLibraryItemConfirmShown = if (onRestoreResourceTutorial != null) remember { mutableStateOf(false) } else null

    Box(
        contentAlignment = Alignment.TopStart
    ) {
        // Non-interactive items render as list rows and interactive ones as grid cells. The
        // restore tutorial replaces the row only in the list.
        when {
            !isInteractive && bookSet.showRestoreLibraryItemTutorial.not() -> LibraryListBookSet(
                bookSet,
                isFavoritesView,
                hasNewUpsells,
                { onToggleFavorite(bookSet) },
                onReorderFavorite,
                { onDrillIntoBookSet(bookSet.productId, OptionalInt.empty()) },
                { longPressState.value = true },
                { onCancelDownloadLibraryItem(bookSet) },
                { getResourceDescription(bookSet) }
            )

            !isInteractive && bookSet.showRestoreLibraryItemTutorial -> {
                // Without a restore listener, a set flagged for the tutorial renders nothing at
                // all.
                onRestoreResourceTutorial?.let { listener ->
                    val tutorial = String.format(stringResource(id = R.string.library_visit_purchased_to_see_again), bookSet.title)
                    ListViewShortTutorialMessage(tutorial) {
                        // Records that the tutorial was shown before the set is handed to the
                        // listener.
                        onShowRestoreResourceTutorialShown()
                        listener(bookSet)
                    }
                }
            }

            !isTablet && isInteractive -> LibraryPhoneGridBookSet(
                bookSet,
                hasNewUpsells,
                isFavoritesView,
                { onToggleFavorite(bookSet) },
                onReorderFavorite,
                { onDrillIntoBookSet(bookSet.productId, OptionalInt.empty()) },
                { onCancelDownloadLibraryItem(bookSet) },
                { longPressState.value = true }
            )

            isTablet && isInteractive -> LibraryTabletGridBookSet(
                bookSet,
                hasNewUpsells,
                isFavoritesView,
                { onToggleFavorite(bookSet) },
                onReorderFavorite,
                { onDrillIntoBookSet(bookSet.productId, OptionalInt.empty()) },
                { onCancelDownloadLibraryItem(bookSet) },
                { longPressState.value = true }
            )
        }

        // Read during composition, because the offload dialog below needs it to measure the
        // document's size.
        val context = LocalContext.current
        if (longPressState.value) {
            // The key is a new object on each composition, so this effect relaunches whenever this
            // branch recomposes while the menu is open.
            LaunchedEffect(Any()) {
                AnalyticsDelegate.logEvent(
                    "library",
                    "long_press_product",
                    arrayOf(
                        AnalyticsParam("product_id", bookSet.productId),
                        AnalyticsParam("product_type", "text")
                    )
                )
            }
            // The last argument is null when there is no restore listener, which leaves the menu
            // without a hide action.
            BookSetOverflowMenu(
                longPressState.value,
                { longPressState.value = false },
                bookSet,
                { onOpenLibraryItemInEngine(bookSet, 0) },
                { onOpenLibraryItemInEngine(bookSet, 1) },
                { onToggleFavorite(bookSet) },
                { onDrillIntoBookSet(bookSet.productId, OptionalInt.empty()) },
                { onDownloadLibraryItem(bookSet) },
                { onCancelDownloadLibraryItem(bookSet) },
                { setOffloadConfirmShown(true) },
                { setExtendedInfoShown(true) },
                hideLibraryItemConfirmShown?.let { state -> { state.value = true } }
            )
        }

        if (extendedInfoShown) {
            ShowBasicItemInfoDialog(
                bookSet,
                LibraryImageEnum.PHONE_GRID_ITEM,
                { setExtendedInfoShown(false) },
                { onToggleFavorite(bookSet) }
            )
        }

        if (offloadConfirmShown) {

            // Computed on every recomposition while the offload confirmation is visible.
            val size = StorageUtils.formatSize(StorageUtils.getDocumentSize(context, bookSet.otDocument))
            val title = stringResource(R.string.library_offload_confirm_title)
            val body = stringResource(R.string.library_offload_confirm_body).format(bookSet.title, size)
            val cancelText = stringResource(R.string.text_view_cancel).uppercase()
            val offloadText = stringResource(R.string.offload).uppercase()

            // The dialog hides itself by passing false back through setOffloadConfirmShown.
            DestructiveDialog(
                shouldShowDialog = setOffloadConfirmShown,
                dialogTitle = title,
                dialogBody = body,
                cancelActionText = cancelText,
                completeActionText = offloadText,
                onCompleteActionClicked = { onOffloadLibraryItem(bookSet) }
            )
        }

        // The null check is needed because the hide state is only created when a restore listener
        // exists.
        if (hideLibraryItemConfirmShown != null && hideLibraryItemConfirmShown.value) {
            DestructiveDialog(
                shouldShowDialog = { hideLibraryItemConfirmShown.value = it },
                dialogTitle = stringResource(R.string.library_confirm_hide_title),
                dialogBody = stringResource(R.string.library_confirm_hide_text).format(bookSet.title),
                cancelActionText = stringResource(R.string.text_view_cancel).uppercase(),
                completeActionText = stringResource(R.string.library_hide).uppercase(),
                onCompleteActionClicked = { onRestoreResourceTutorial?.let { it(bookSet) } }
            )
        }
    }
}
