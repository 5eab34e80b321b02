/*
 * Draws one entry of the library screen. LibraryItemView checks the item's concrete type and hands
 * it to a per-type view for book sets, resources, study Bibles, videos or subscriptions. Each
 * per-type view picks a list template, a phone-grid or tablet-grid template, or a restore tutorial
 * message from the view mode and its boolean flags. Most of them also keep remembered booleans for
 * an overflow menu and for info, offload or hide dialogs. A long click in a template raises the
 * menu flag, which logs an analytics event and shows the menu. Menu entries either call the
 * caller's callbacks with the item or raise a dialog flag, and the confirming dialog then runs the
 * offload or hide callback.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.SmartDisplay
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.SubscriptionLibraryItem
import quabevio.melvovio.fragments.library.models.Video
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.common.DestructiveDialog
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowItem
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenu
import quabevio.melvovio.fragments.library.views.common.ListViewShortTutorialMessage
import quabevio.melvovio.fragments.library.views.common.ShowBasicItemInfoDialog
import quabevio.melvovio.fragments.library.views.common.ShowResourceInfoDialog
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryListBookSet
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryPhoneGridBookSet
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryTabletGridBookSet
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResource
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResourceAudio
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResource
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResourceAudio
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryTabletGridResource
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryTabletGridResourceAudio
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryListStudyBible
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryPhoneGridStudyBible
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryTabletGridStudyBible
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibraryListSubscription
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibraryPhoneGridSubscription
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibraryTabletGridSubscription
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryListVideo
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryPhoneGridVideo
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryTabletGridVideo
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.StorageUtils

import core.otFoundation.analytics.AnalyticsParam

import java.util.Locale
import java.util.OptionalInt

import unnamed.TextString
import unnamed.formatToText

/**
 * Shows one book set. When isInteractive is false it draws the list template, or a restore
 * tutorial message if the set asks for one. When isInteractive is true it draws the phone or
 * tablet grid template. A long click in any template raises longPressState, which logs an event
 * and composes BookSetOverflowMenu. Menu entries call the caller's callbacks with this set or
 * raise the info, offload or hide flags kept here. The hide path exists only when
 * onRestoreResourceTutorial is non-null, and confirming it passes the set to that same callback
 * that ends the tutorial.
 */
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

    // Only the FULLSCREEN view mode counts as tablet. Every other LibraryViewModeEnum value leads
    // to the phone grid when the item is interactive.
    val isTablet = libraryViewMode == LibraryViewModeEnum.FULLSCREEN

    // The set has new upsells when some of its upsells have not been seen on the upgrade tab yet
    val allUpsells = upsellItemData[bookSet.productId]?.allUpsells?.collectAsState()?.value
    // Both lookups use bookSet.productId as the key. If the map has no entry for it, or either
    // flow is absent, the value here is null and hasNewUpsells below stays false.
    val upgradeTabUpsellsSeen = upsellItemData[bookSet.productId]?.upgradeTabUpsellsSeen?.collectAsState()?.value
    // The subtraction keeps the upsells not yet seen. For example, with all upsells 1, 2 and 3 and
    // seen upsells 1 and 2, the remainder is 3, so the flag is true. Once 3 is also seen the
    // remainder is empty and the flag turns false. Both the list and the grid templates receive
    // the result.
    val hasNewUpsells = allUpsells != null && upgradeTabUpsellsSeen != null &&
        (allUpsells - upgradeTabUpsellsSeen).isNotEmpty()

    // This state is kept as the MutableState object, not destructured, because template lambdas
    // and the menu's dismiss lambda both write .value. The if below reads it, so each write
    // recomposes this view.
    val longPressState = remember { mutableStateOf(false) }
    // Destructuring reads the current value during composition and yields a setter that writes the
    // same remembered state. Calling the setter therefore recomposes this view and shows or hides
    // the info dialog.
    val (extendedInfoShown, setExtendedInfoShown) = remember { mutableStateOf(false) }
    // Raised by the menu's offload entry. It is handed as a setter to DestructiveDialog, which can
    // lower it again.
    val (offloadConfirmShown, setOffloadConfirmShown) = remember { mutableStateOf(false) }
    // This state is null when no restore callback was given. That null carries through:
    // BookSetOverflowMenu then gets a null onHide, and the hide dialog check further down can
    // never pass. Because remember sits inside the if, the slot is only created for views with a
    // callback.
    val hideLibraryItemConfirmShown = if (onRestoreResourceTutorial != null) remember { mutableStateOf(false) } else null

    // The template, the overflow menu and the dialogs are all children of this one box, aligned to
    // its top-start corner.
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        // The first matching branch wins. For example, isInteractive false with the tutorial flag
        // set skips the first branch and takes the second. The four branches cover every
        // combination of isInteractive, the tutorial flag and isTablet, so exactly one template or
        // message is chosen.
        when {
            // The list template gets favorites, reorder, drill-in, long press, cancel download and
            // description lambdas, each bound to this set. Drilling in passes the product id with
            // an empty OptionalInt, so no volume is preselected from here.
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

            // In this branch nothing at all is drawn for the set when onRestoreResourceTutorial is
            // null. In that case the item takes no space in the list.
            !isInteractive && bookSet.showRestoreLibraryItemTutorial -> {
                onRestoreResourceTutorial?.let { listener ->
                    val tutorial = String.format(stringResource(id = R.string.library_visit_purchased_to_see_again), bookSet.title)
                    // When the tutorial finishes, the shown-notice runs first and then the set is
                    // passed to the listener. Keep this order so the notice is recorded before the
                    // listener acts on the set.
                    ListViewShortTutorialMessage(tutorial) {
                        onShowRestoreResourceTutorialShown()
                        listener(bookSet)
                    }
                }
            }

            // The arguments are positional. The grid templates take hasNewUpsells before
            // isFavoritesView, while the list template above takes them the other way round. Keep
            // each order matched to its template's signature.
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

            // The same arguments and lambdas as the phone grid, with the tablet layout used for
            // FULLSCREEN mode.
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

        // The context is read on every composition, outside the conditional blocks. It is used
        // only by the offload dialog to measure the set's stored document.
        val context = LocalContext.current
        // The menu and its logging effect exist only while the flag is true. Dismissing writes
        // false, which removes both from composition, so opening the menu again logs a fresh
        // event.
        if (longPressState.value) {
            // A stable key runs the effect once each time the menu opens
            LaunchedEffect(Unit) {
                // The product id and a fixed product type of "text" go to the "library" category.
                // The array is spread into the vararg parameter of logEvent.
                AnalyticsDelegate.logEvent(
                    "library",
                    "long_press_product",
                    *arrayOf(
                        AnalyticsParam("product_id", bookSet.productId),
                        AnalyticsParam("product_type", "text")
                    )
                )
            }
            // Because the menu is composed only inside this if, the expanded argument is always
            // true when it is passed. Open-in-engine passes code 0 for the menu's open entry and
            // code 1 for its split-window entry. The last argument turns the hide state into a
            // lambda that raises it, or stays null when no state exists.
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

        // The info dialog uses the phone grid image variant. It closes through the setter, and it
        // can toggle the favorite directly with the same callback the templates use.
        if (extendedInfoShown) {
            ShowBasicItemInfoDialog(
                bookSet,
                LibraryImageEnum.PHONE_GRID_ITEM,
                { setExtendedInfoShown(false) },
                { onToggleFavorite(bookSet) }
            )
        }

        // While this dialog is shown, the document size is measured and formatted again on each
        // recomposition of this view.
        if (offloadConfirmShown) {

            // StorageUtils reads the size of bookSet.otDocument through the context and then turns
            // it into display text for the confirmation body.
            val size = StorageUtils.formatSize(StorageUtils.getDocumentSize(context, bookSet.otDocument))
            val title = stringResource(R.string.library_offload_confirm_title)
            // The body resource takes two arguments, the title first and then the size. Reordering
            // them would put the values in the wrong placeholders.
            val body = stringResource(R.string.library_offload_confirm_body).format(bookSet.title, size)
            // Kotlin's uppercase() without a locale converts with root-locale rules, the same as
            // the explicit uppercase(Locale.ROOT) used in the other item views.
            val cancelText = stringResource(R.string.text_view_cancel).uppercase()
            val offloadText = stringResource(R.string.offload).uppercase()

            // The dialog gets the setter so it can close itself. Confirming calls
            // onOffloadLibraryItem with this set, the one the menu entry was opened for.
            DestructiveDialog(
                setShowDialog = setOffloadConfirmShown,
                title = title,
                bodyText = body,
                cancelText = cancelText,
                confirmText = offloadText,
                onConfirm = { onOffloadLibraryItem(bookSet) }
            )
        }

        // The null check comes first and lets the compiler treat the state as non-null for the
        // .value read and inside the lambdas below.
        if (hideLibraryItemConfirmShown != null && hideLibraryItemConfirmShown.value) {
            // The dialog writes whatever Boolean it reports back into the hide state. Confirming
            // passes the set to onRestoreResourceTutorial, the same callback that ends the
            // tutorial message above.
            DestructiveDialog(
                setShowDialog = { hideLibraryItemConfirmShown.value = it },
                title = stringResource(R.string.library_confirm_hide_title),
                bodyText = stringResource(R.string.library_confirm_hide_text).format(bookSet.title),
                cancelText = stringResource(R.string.text_view_cancel).uppercase(),
                confirmText = stringResource(R.string.library_hide).uppercase(),
                onConfirm = { onRestoreResourceTutorial?.let { it(bookSet) } }
            )
        }
    }
}

// Routes each library item to the view for its concrete type; other item types show nothing.
@Composable
fun LibraryItemView(
    libraryItem: ILibraryItem,
    libraryViewMode: LibraryViewModeEnum,
    showBadge: Boolean,
    isSelected: Boolean,
    position: Int,
    upsellItemData: Map<Long, UpsellItemData>,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillIntoBookSet: (Long, OptionalInt) -> Unit,
    onDrillIntoVideoTracks: (Long) -> Unit,
    onDrillIntoSubscriptionManagement: (Long) -> Unit,
    onOpenLibraryItemInEngine: (ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onOpenStudyBible: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    onOverflowAction: ((ILibraryItem) -> Unit)?,
    getResourceDescription: (ILibraryItem) -> String,
    getResourceCompletionProgress: (ILibraryItem) -> Double?,
    onShowRestoreResourceTutorialShown: () -> Unit,
    onNavToSettings: () -> Unit
) {
    // Dispatch is by runtime type, and an item of any other type draws nothing. showBadge and
    // isSelected map to different parameters per type. For a BookSet they are isInteractive and
    // isFavoritesView, for a Resource2 isEditing and showWarnings, for a StudyBible isGrid and
    // isInstalled, for a Video isGridView and isEditing, and for a subscription isEditMode and
    // isSelected. onOverflowAction becomes each type's restore or hide callback. Resources always
    // get isReorderable false, and a null completion progress becomes 0.0.
    when (libraryItem) {
        is BookSet -> BookSetLibraryItemView(
            bookSet = libraryItem,
            libraryViewMode = libraryViewMode,
            isInteractive = showBadge,
            isFavoritesView = isSelected,
            position = position,
            upsellItemData = upsellItemData,
            onToggleFavorite = onToggleFavorite,
            onReorderFavorite = onReorderFavorite,
            onOpenLibraryItemInEngine = onOpenLibraryItemInEngine,
            onDrillIntoBookSet = onDrillIntoBookSet,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onOffloadLibraryItem = onOffloadLibraryItem,
            onRestoreResourceTutorial = onOverflowAction,
            getResourceDescription = getResourceDescription,
            onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown
        )
        is Resource2 -> ResourceLibraryItemView(
            resource = libraryItem,
            libraryViewMode = libraryViewMode,
            isEditing = showBadge,
            isReorderable = false,
            showWarnings = isSelected,
            itemIndex = position,
            onToggleFavorite = onToggleFavorite,
            onReorderFavorite = onReorderFavorite,
            onPlayAudio = onPlayAudio,
            onManageAudioDownload = onManageAudioDownload,
            onOpenLibraryItemInEngine = onOpenLibraryItemInEngine,
            onLibraryItemClicked = onLibraryItemClicked,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onOffloadLibraryItem = onOffloadLibraryItem,
            onRestoreTutorialSelect = onOverflowAction,
            getLibraryItemDescription = getResourceDescription,
            onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown,
            getLibraryItemCompletionProgress = { getResourceCompletionProgress(it) ?: 0.0 },
            onNavToSettings = onNavToSettings
        )
        is StudyBible -> StudyBibleLibraryItemView(
            studyBible = libraryItem,
            libraryViewMode = libraryViewMode,
            isGrid = showBadge,
            isInstalled = isSelected,
            position = position,
            onToggleFavorite = onToggleFavorite,
            onReorderFavorite = onReorderFavorite,
            onLibraryItemClicked = onLibraryItemClicked,
            onOpenStudyBible = onOpenStudyBible,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onOffloadLibraryItem = onOffloadLibraryItem,
            onShowRestoreResourceTutorial = onOverflowAction,
            getResourceDescription = getResourceDescription,
            onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown
        )
        is Video -> VideoLibraryItemView(
            video = libraryItem,
            libraryViewMode = libraryViewMode,
            isGridView = showBadge,
            isEditing = isSelected,
            position = position,
            onToggleFavorite = onToggleFavorite,
            onReorderFavorite = onReorderFavorite,
            onDrillIntoVideoTracks = onDrillIntoVideoTracks,
            onDownloadLibraryItem = onDownloadLibraryItem,
            onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
            onRestoreLibraryVideo = onOverflowAction,
            getLibraryItemDescription = getResourceDescription,
            onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown
        )
        is SubscriptionLibraryItem -> SubscriptionLibraryItemView(
            subscription = libraryItem,
            libraryViewMode = libraryViewMode,
            isEditMode = showBadge,
            isSelected = isSelected,
            onToggleFavorite = onToggleFavorite,
            onReorderFavorite = onReorderFavorite,
            onDrillIntoSubscriptionManagement = onDrillIntoSubscriptionManagement
        )
    }
}

/**
 * Shows one resource. It chooses a template by isAudio, isEditing, the full-screen mode and the
 * restore tutorial flag. Audio templates also get the audio download manager, completion progress
 * and a settings navigation callback. A long click sets showOverflowMenu, which logs an event and
 * composes ResourceOverflowMenu. That menu's entries call the caller's callbacks with this
 * resource or raise the info, offload or hide dialog flags. The hide path exists only when
 * onRestoreTutorialSelect is non-null.
 */
@Composable
fun ResourceLibraryItemView(resource: Resource2,
                            libraryViewMode: LibraryViewModeEnum,
                            isEditing: Boolean,
                            isReorderable: Boolean,
                            showWarnings: Boolean,
                            itemIndex:Int,
                            onToggleFavorite: (ILibraryItem) -> Unit,
                            onReorderFavorite: () -> Unit,
                            onOpenLibraryItemInEngine: (ILibraryItem, Int) -> Unit,
                            onPlayAudio: (Resource2) -> Unit,
                            onManageAudioDownload: (Resource2) -> Unit,
                            onLibraryItemClicked: (ILibraryItem) -> Unit,
                            onDownloadLibraryItem: (ILibraryItem) -> Unit,
                            onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
                            onOffloadLibraryItem: (ILibraryItem) -> Unit,
                            onRestoreTutorialSelect: ((ILibraryItem) -> Unit)?,
                            getLibraryItemDescription: (ILibraryItem) -> String,
                            getLibraryItemCompletionProgress: (ILibraryItem) -> Double,
                            onShowRestoreResourceTutorialShown: ()->Unit,
                            onNavToSettings: ()->Unit

) {

    // Only the FULLSCREEN view mode selects the tablet grid templates. Every other mode selects
    // the phone grid when editing.
    val isFullScreen = libraryViewMode == LibraryViewModeEnum.FULLSCREEN
    // Delegated with by, so the lambdas below read and write the remembered state directly. Each
    // write recomposes this view.
    var showOverflowMenu by remember { mutableStateOf(false) }

    // The destructured setter is passed to the info dialog as its close callback, and the menu
    // raises it with true.
    val (isInfoDialogShown, setShowInfoDialog) = remember { mutableStateOf(false) }

    // Raised by the menu's offload entry and handed to DestructiveDialog, which can lower it
    // again.
    val (isOffloadDialogShown, setShowOffloadDialog) = remember { mutableStateOf(false) }

    // This state is null when no restore callback was given. The menu then receives a null hide
    // action, and the hide dialog check below never passes.
    val showHideDialog =
        if (onRestoreTutorialSelect != null) remember { mutableStateOf(false) } else null

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {

        // Branch order matters. For example, with isEditing false, the tutorial flag set and a
        // null onRestoreTutorialSelect, the two list branches fail on the tutorial flag and the
        // tutorial branch fails on the null. The four grid branches need isEditing, so control
        // reaches the empty else and nothing is drawn. When isEditing is true the tutorial flag is
        // ignored and a grid template is drawn.
        if (!resource.isAudio && !isEditing && !resource.showRestoreLibraryItemTutorial) {
           // The text list template receives isReorderable and showWarnings as given. Its
           // long-click lambda opens the overflow menu, and its description lambda asks the caller
           // for this resource's text.
           LibraryListResource(
            resource,
            isReorderable,
            showWarnings,
            { onToggleFavorite(resource) },
            { onReorderFavorite() },
            { onLibraryItemClicked(resource) },
            { onDownloadLibraryItem(resource) },
            { onCancelDownloadLibraryItem(resource) },
            { showOverflowMenu = true },
            { getLibraryItemDescription(resource) }
        )
        }  else if (resource.isAudio && !isEditing && !resource.showRestoreLibraryItemTutorial) {
            // The audio list template does not take isReorderable. It adds an audio download
            // manager callback, a completion progress lambda and the settings navigation callback.
            LibraryListResourceAudio(
                resource,
                showWarnings,
                { onToggleFavorite(resource) },
                { onReorderFavorite() },
                { onLibraryItemClicked(resource) },
                { onManageAudioDownload(resource) },
                { onDownloadLibraryItem(resource) },
                { onCancelDownloadLibraryItem(resource) },
                { showOverflowMenu = true },
                { getLibraryItemCompletionProgress(resource) },
                onNavToSettings
            )
        } else if (!isEditing && resource.showRestoreLibraryItemTutorial && onRestoreTutorialSelect != null) {
            // The title is formatted into the tutorial string with Java String.format, so the
            // resource must hold one placeholder for it.
            val message = String.format(
                stringResource(R.string.library_visit_purchased_to_see_again),
                resource.title
            )
            // The tutorial message replaces the list row until its finish callback runs.
            ListViewShortTutorialMessage(
                message,
                {
                    // The shown-notice runs before the resource is passed to the restore callback.
                    // Keep this order so the notice is recorded before the callback acts on the
                    // resource.
                    onShowRestoreResourceTutorialShown()
                    onRestoreTutorialSelect(resource)
                }
            )
        } else if (!resource.isAudio && !isFullScreen && isEditing) {
            // This is a text resource in the phone grid while editing. It gets the same lambdas as
            // the list template except the description.
            LibraryPhoneGridResource(
                resource,
                isReorderable,
                showWarnings,
                { onToggleFavorite(resource) },
                { onReorderFavorite() },
                { onLibraryItemClicked(resource) },
                { onDownloadLibraryItem(resource) },
                { onCancelDownloadLibraryItem(resource) },
                { showOverflowMenu = true }
            )
        } else if (resource.isAudio && !isFullScreen && isEditing) {
            // This is an audio resource in the phone grid. It has the same audio extras as the
            // audio list template.
            LibraryPhoneGridResourceAudio(
                resource,
                showWarnings,
                { onToggleFavorite(resource) },
                { onReorderFavorite() },
                { onLibraryItemClicked(resource) },
                { onManageAudioDownload(resource) },
                { onDownloadLibraryItem(resource) },
                { onCancelDownloadLibraryItem(resource) },
                { showOverflowMenu = true },
                { getLibraryItemCompletionProgress(resource) },
                onNavToSettings
            )
        } else if (!resource.isAudio && isFullScreen && isEditing) {
            // This is a text resource in the tablet grid, shown only in FULLSCREEN mode while
            // editing.
            LibraryTabletGridResource(
                resource,
                isReorderable,
                showWarnings,
                { onToggleFavorite(resource) },
                { onReorderFavorite() },
                { onLibraryItemClicked(resource) },
                { onDownloadLibraryItem(resource) },
                { onCancelDownloadLibraryItem(resource) },
                { showOverflowMenu = true }
            )
        } else if (resource.isAudio && isFullScreen && isEditing) {
            // This is an audio resource in the tablet grid. It is the last of the seven cases
            // before the empty fallback.
            LibraryTabletGridResourceAudio(
                resource,
                showWarnings,
                { onToggleFavorite(resource) },
                { onReorderFavorite() },
                { onLibraryItemClicked(resource) },
                { onManageAudioDownload(resource) },
                { onDownloadLibraryItem(resource) },
                { onCancelDownloadLibraryItem(resource) },
                { showOverflowMenu = true },
                { getLibraryItemCompletionProgress(resource) },
                onNavToSettings
            )
        } else {
        }

        // Read on every composition. It is used only to measure the document size for the offload
        // dialog.
        val context = LocalContext.current

        // The menu and its effect leave composition when the dismiss lambda writes false, so each
        // reopening logs again.
        if (showOverflowMenu) {
            // A stable key runs the effect once each time the menu opens
            LaunchedEffect(Unit) {
                // The product type is "audio" for audio resources and "text" otherwise, so the
                // event tells the two kinds apart.
                AnalyticsDelegate.logEvent(
                    "library",
                    "long_press_product",
                    AnalyticsParam("product_id", resource.productId),
                    AnalyticsParam("product_type", if (resource.isAudio) "audio" else "text")
                )
            }
            // Open-in-engine codes map by position: 0 goes to the menu's main-window entry, 1 to
            // its split-window entry and 2 to its audio open entry. The hide argument is a lambda
            // that raises showHideDialog, or null when that state does not exist.
            ResourceOverflowMenu(
                showOverflowMenu,
                { showOverflowMenu = false },
                resource,
                { onToggleFavorite(resource) },
                { onOpenLibraryItemInEngine(resource, 0) },
                { onOpenLibraryItemInEngine(resource, 1) },
                { onOpenLibraryItemInEngine(resource, 2) },
                { onPlayAudio(resource) },
                { onManageAudioDownload(resource) },
                { onDownloadLibraryItem(resource) },
                { onCancelDownloadLibraryItem(resource) },
                { setShowInfoDialog(true) },
                { setShowOffloadDialog(true) },
                if (showHideDialog == null) null else { { showHideDialog.value = true } }
            )
        }

        // The info dialog gets the raw setter as its close callback. Its last lambda leads to the
        // audio download manager.
        if (isInfoDialogShown) {
            ShowResourceInfoDialog(
                resource,
                setShowInfoDialog,
                { onToggleFavorite(resource) },
                {
                    // The info dialog is closed before the download manager callback runs, so both
                    // are not left shown together.
                    setShowInfoDialog(false)
                    onManageAudioDownload(resource)
                }
            )
        }

        // The array holds the title and then the formatted document size, in the order of the
        // offload body's placeholders. It is spread into String.format below.
        if (isOffloadDialogShown) {
            val formatArgs = arrayOf<Any?>(
                resource.title,
                StorageUtils.formatSize(StorageUtils.getDocumentSize(context, resource.otDocument))
            )
            // The arguments are positional: close setter, title, body, cancel text, confirm text
            // and confirm action. This is the same order the book set view passes by name.
            DestructiveDialog(
                setShowOffloadDialog,
                stringResource(R.string.library_offload_confirm_title),
                String.format(stringResource(R.string.library_offload_confirm_body), *formatArgs),
                stringResource(R.string.text_view_cancel).uppercase(Locale.ROOT),
                stringResource(R.string.offload).uppercase(Locale.ROOT),
                { onOffloadLibraryItem(resource) }
            )
        }

        // The null check first lets the .value read and the lambdas use the state as non-null.
        if (showHideDialog != null && showHideDialog.value) {
            // The title is read once here so that the body text uses the title of the resource
            // this dialog was raised for.
            val title = resource.title
            // The close lambda writes back whatever Boolean the dialog reports. Confirming passes
            // the resource to the same callback that ends the restore tutorial.
            DestructiveDialog(
                { showHideDialog.value = it },
                stringResource(R.string.library_confirm_hide_title),
                String.format(stringResource(R.string.library_confirm_hide_text), title),
                stringResource(R.string.text_view_cancel).uppercase(Locale.ROOT),
                stringResource(R.string.library_hide).uppercase(Locale.ROOT),
                { onRestoreTutorialSelect?.invoke(resource) }
            )
        }

    } // box
}

private fun invokeCallback1(action: () -> Unit) = action()

/**
 * Passes the resource on with code 1, the same code the resource view uses for its split-window
 * entry.
 */
private fun invokeWithCodeOne(onResource: (Resource2, Int) -> Unit, resource: Resource2) {
    onResource(resource, 1)
}

/**
 * Passes the resource on with code 2, the same code the resource view uses for the audio open
 * entry.
 */
private fun invokeWithCodeTwo(onResource: (Resource2, Int) -> Unit, resource: Resource2) {
    onResource(resource, 2)
}

/**
 * Behaves exactly like invokeWithCodeOne and passes the fixed code 1.
 */
private fun invokeWithCodeOneAlt(onResource: (Resource2, Int) -> Unit, resource: Resource2) {
    onResource(resource, 1)
}

private fun resourceCallback1(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback2(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun invokeCallback2(action: () -> Unit) = action()

private fun resourceCallback3(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback4(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun sendTrue1(onValue: (Boolean) -> Unit) {
    onValue(true)
}

private fun sendTrue2(onValue: (Boolean) -> Unit) {
    onValue(true)
}

/**
 * Raises a Boolean state through setBooleanState, like the several enableStateOn helpers below.
 */
private fun setStateTrue(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

private fun resourceCallback5(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback6(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

/**
 * Reports false to the visibility callback and then passes the resource on. This matches the info
 * dialog's lambda, which closes before managing downloads.
 */
private fun notifyFalseThenResource(
    onValue: (Boolean) -> Unit,
    onResource: (Resource2) -> Unit,
    resource: Resource2
) {
    // The false value goes out before the resource callback runs. Reversing the order would let
    // the callback act while the visibility still reads true.
    onValue(false)
    onResource(resource)
}

private fun resourceCallback7(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

/**
 * Writes the given value through setBooleanState. It does nothing more than setBooleanState
 * itself.
 */
private fun setStateFromParam(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    setBooleanState(state, value)
}

/**
 * Decides between flagging the resource for the restore tutorial and calling back. For example,
 * skipTutorial false with index 3 sets the tutorial flag and calls nothing. Index 0, or
 * skipTutorial true, passes the resource to onResource instead. A null onResource then does
 * nothing.
 */
private fun showRestoreTutorialOrNotify(
    skipTutorial: Boolean,
    index: Int,
    resource: Resource2,
    onResource: ((Resource2) -> Unit)?
) {
    // Both conditions must hold to flag the tutorial. Any index of zero or below falls to the
    // callback.
    if (!skipTutorial && index > 0) {
        resource.setShowRestoreLibraryItemTutorial(true)
    } else {
        onResource?.invoke(resource)
    }
}

private fun resourceCallback8(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback9(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun enableStateOn1(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

private fun resourceLabel(onResource: (Resource2) -> String, resource: Resource2): String = onResource(resource)

private fun resourceCallback10(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun invokeCallback3(action: () -> Unit) = action()

private fun resourceCallback11(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback12(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback13(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun enableStateOn2(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

private fun resourceValue1(onResource: (Resource2) -> Double, resource: Resource2): Double = onResource(resource)

/**
 * Public and generic over the item type. It runs the action first and then hands the item to
 * onResource, and either call's exception stops the rest.
 */
fun <T> invokeThenResource(
    action: () -> Unit,
    onResource: (T) -> Unit,
    resource: T
) {
    action()
    onResource(resource)
}

private fun resourceCallback14(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun invokeCallback4(action: () -> Unit) = action()

private fun resourceCallback15(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback16(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback17(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback18(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun enableStateOn3(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

private fun resourceValue2(onResource: (Resource2) -> Double, resource: Resource2): Double = onResource(resource)

private fun resourceCallback19(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun invokeCallback5(action: () -> Unit) = action()

private fun resourceCallback20(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback21(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback22(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun enableStateOn4(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

private fun resourceCallback23(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun invokeCallback6(action: () -> Unit) = action()

private fun resourceCallback24(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback25(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback26(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback27(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun enableStateOn5(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

private fun resourceValue3(onResource: (Resource2) -> Double, resource: Resource2): Double = onResource(resource)

/**
 * Lowers a Boolean state through the shared setter.
 */
private fun disableState(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, false)
}

private fun resourceCallback28(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback29(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback30(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback31(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback32(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback33(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun resourceCallback34(onResource: (Resource2) -> Unit, resource: Resource2) = onResource(resource)

private fun enableStateOn6(state: androidx.compose.runtime.MutableState<Boolean>) {
    setBooleanState(state, true)
}

/**
 * Reads the current value of a Boolean state. When called during composition, this read subscribes
 * the caller to later changes.
 */
private fun getBooleanState(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value

/**
 * Every state helper in this group funnels its writes through this single assignment.
 */
private fun setBooleanState(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Builds the resource's long-press menu as an ordered list, where each entry has a title, icon,
 * shouldShow condition and callback, and passes it to LibraryOverflowMenu. Conditions split
 * resources three ways: text resources, audio that is not versified, and versified audio.
 * Versified audio is steered to manage downloads instead of download, cancel and offload. The hide
 * entry requires a non-null onHide. The share entry builds its own intent from the context, and
 * the other entries call the lambdas passed in.
 */
@Composable
private fun ResourceOverflowMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    resource: Resource2,
    onToggleFavorite: () -> Unit,
    onOpenInMainWindow: () -> Unit,
    onOpenInSplitWindow: () -> Unit,
    onOpen: () -> Unit,
    onAudioPlay: () -> Unit,
    onManageDownloads: () -> Unit,
    onDownload: () -> Unit,
    onCancel: () -> Unit,
    onViewResourceInfo: () -> Unit,
    onOffload: () -> Unit,
    onHide: (() -> Unit)?,
) {

        // Captured only by the share callback, which needs it for getString and startActivity.
        val context = LocalContext.current
        // The theme object supplies the icons for every entry below.
        val theme = QuabeVioTheme
        // The list order is the order the menu shows its entries in.
        val items = buildList {

            // download
            add(
                LibraryOverflowItem(
                    title = stringResource(R.string.download),
                    icon = theme.icons.otCloudDownload,
                    shouldShow = when {
                        // For text resources and non-versified audio, download is offered only
                        // when the resource is not downloaded. Versified audio never gets this
                        // entry. For example, a downloaded text resource gets false and an
                        // undownloaded versified audio resource gets false.
                        !resource.isAudio -> !resource.downloaded
                        resource.isAudio && !resource.isVersified -> !resource.downloaded
                        else -> false
                    },
                    callback = { onDownload() },
                )
            )

            // cancel download
            add(
                LibraryOverflowItem(
                    title = stringResource(R.string.cancel),
                    icon = theme.icons.otCancelAll,
                    shouldShow = when {
                        // Uses the same three-way split as download but follows
                        // currentlyDownloading, so cancel appears only during a running download
                        // of a text or non-versified audio resource.
                        !resource.isAudio -> resource.currentlyDownloading
                        resource.isAudio && !resource.isVersified -> resource.currentlyDownloading
                        else -> false
                    },
                    callback = { onCancel() },
                )
            )

            // open in main window
            add(
                LibraryOverflowItem(
                    title = stringResource(R.string.open_in_main_window),
                    icon = theme.icons.otOpenBook,
                    shouldShow = !resource.isAudio && resource.downloaded,
                    callback = { onOpenInMainWindow() },
                )
            )

            // open in split window
            add(
                LibraryOverflowItem(
                    title = stringResource(R.string.open_in_split_window),
                    icon = theme.icons.otOpenParallel,
                    shouldShow = !resource.isAudio && resource.downloaded,
                    callback = { onOpenInSplitWindow() },
                )
            )

            // open audio
            add(
                LibraryOverflowItem(
                    title = stringResource(R.string.open),
                    icon = theme.icons.otAudioIcon,
                    shouldShow = resource.isAudio,
                    callback = { onOpen() })
            )

            // Play is offered for every audio resource, whatever its download state.
            add(
                LibraryOverflowItem(
                    title = stringResource(R.string.audio_play),
                    icon = theme.icons.otPlayIcon,
                    shouldShow = resource.isAudio,
                    callback = { onAudioPlay() },
                )
            )

            // manage downloads
            add(
                LibraryOverflowItem(
                    title = stringResource(R.string.manage_downloads),
                    icon = theme.icons.otCloudDownload,
                    shouldShow = when {
                        // This is the complement of the download entry's last case: only versified
                        // audio gets manage downloads.
                        resource.isAudio && resource.isVersified -> true
                        else -> false
                    },
                    callback = { onManageDownloads() },
                )
            )

            // add to favorites
            add(
                LibraryOverflowItem(
                    title = stringResource(R.string.library_make_resource_a_favorite),
                    icon = theme.icons.otFavoritesOutlined,
                    shouldShow = !resource.isFavorite,
                    callback = { onToggleFavorite() },
                )
            )

            // remove from favorites
            add(
                LibraryOverflowItem(
                    title = stringResource(R.string.library_remove_from_favorites),
                    icon = theme.icons.otFavoritesOutlined,
                    shouldShow = resource.isFavorite,
                    callback = { onToggleFavorite() },
                )
            )

            // info
            add(
                LibraryOverflowItem(
                    title = stringResource(R.string.library_view_resource_info),
                    icon = theme.icons.otInfoCircle,
                    shouldShow = true, // always shown
                    callback = { onViewResourceInfo() },
                )
            )

            // share
            add(
                LibraryOverflowItem(
                    title = stringResource(R.string.library_share_resource),
                    icon = theme.icons.otShareIcon,
                    shouldShow = true, // always shown
                    callback = {
                        val shareIntent = Intent().apply {
                            // A plain-text send action, so any app that accepts shared text can
                            // receive it.
                            action = Intent.ACTION_SEND
                            // The MIME type must match the plain-text extra set below.
                            type = "text/plain"
                            // The check-resource string from the context is combined with the
                            // resource title through TextString.formatToText.
                            val message = TextString.formatToText(context.getString(R.string.check_resource_website), resource.title)
                            // The product id is appended to the store link so that the link points
                            // at this resource.
                            val productid = resource.productId
                            // The shared text is the formatted message, a space and then the store
                            // link.
                            putExtra(Intent.EXTRA_TEXT, "$message https://www.bookstore.example/store/product.php?productid=$productid")
                        }
                        context.startActivity(Intent.createChooser(shareIntent, null))
                    }
                )
            )

            // Offload uses the same three-way split as download, but shows when the resource is
            // downloaded.
            add(
                LibraryOverflowItem(
                    title = stringResource(R.string.offload),
                    icon = theme.icons.otTrashCan,
                    shouldShow = when {
                        // For example, a downloaded text resource shows offload, while a
                        // downloaded versified audio resource does not.
                        !resource.isAudio -> resource.downloaded
                        resource.isAudio && !resource.isVersified -> resource.downloaded
                        else -> false
                    },
                    callback = { onOffload() },
                )
            )

            // Hide is offered for audio in any state, or for an undownloaded text resource, and
            // only when a hide callback exists. For example, a downloaded text resource never
            // shows it, and a downloaded audio resource shows it when onHide is non-null.
            add(
                LibraryOverflowItem(
                    title = stringResource(R.string.library_hide),
                    icon = theme.icons.otEyeSlashHide,
                    shouldShow = (resource.isAudio || !resource.downloaded) && onHide != null,
                    callback = { onHide?.invoke() },
                )
            )
        }

        // The dismiss lambda wraps onDismiss, which the resource view uses to write false to
        // showOverflowMenu.
        LibraryOverflowMenu(
            expanded = expanded,
            onDismiss = { onDismiss() },
            itemList = items,
        )

}

/**
 * Shows one study Bible. isGrid chooses between the list template and the phone or tablet grid
 * templates, and isInstalled is passed to each template as its second argument. In list mode the
 * restore tutorial flag swaps in a tutorial message when a callback exists. A long click opens
 * StudyBibleOverflowMenu, which can open the Bible in one of three modes, and whose other entries
 * call back or raise the info, offload or hide dialogs kept here.
 */
@Composable
fun StudyBibleLibraryItemView(
    studyBible: StudyBible,
    libraryViewMode: LibraryViewModeEnum,
    isGrid: Boolean,
    isInstalled: Boolean,
    position: Int,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onReorderFavorite: () -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onOpenStudyBible: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    onShowRestoreResourceTutorial: ((ILibraryItem) -> Unit)?,
    getResourceDescription: (ILibraryItem) -> String,
    onShowRestoreResourceTutorialShown: () -> Unit,
) {

    // Only the FULLSCREEN view mode chooses the tablet grid when isGrid is true.
    val isFullscreen = (libraryViewMode == LibraryViewModeEnum.FULLSCREEN)
    // The state object is held so that the delegated var below reads and writes the same
    // remembered value.
    val overflowMenuOpenerState = remember { mutableStateOf(false) }
    // The templates' long-click lambdas set this var to true, and the menu's dismiss lambda sets
    // it back to false.
    var overflowMenuOpen by overflowMenuOpenerState

    // The setter is raised by the menu's info entry and closed by the info dialog's dismiss
    // lambda.
    val (showInfoDialog, setShowInfoDialog) = remember { mutableStateOf(false) }
    // Raised by the menu's offload entry and passed to DestructiveDialog as its close setter.
    val (showOffloadConfirmDialog, setShowOffloadConfirmDialog) = remember { mutableStateOf(false) }
    // Hiding is only offered when a hide callback was supplied
    val hideConfirmState = if (onShowRestoreResourceTutorial != null) remember { mutableStateOf(false) } else null

    // The template, the menu and the dialogs share one box aligned to its top-start corner.
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        // Read inside the box and used only to measure the study Bible's document for the offload
        // dialog.
        val context = LocalContext.current
        // The first matching branch wins. For example, in list mode with the tutorial flag set and
        // a null callback, no branch matches and nothing is drawn. In grid mode the tutorial flag
        // is ignored.
        when {
            // The list template gets isInstalled and lambdas bound to this study Bible. Its
            // long-click lambda opens the overflow menu.
            !isGrid && !studyBible.showRestoreLibraryItemTutorial ->
                LibraryListStudyBible(
                    studyBible,
                    isInstalled,
                    {
                        onToggleFavorite(studyBible)
                    },
                    onReorderFavorite,
                    {
                        onLibraryItemClicked(studyBible)
                    },
                    {
                        onDownloadLibraryItem(studyBible)
                    },
                    {
                        onCancelDownloadLibraryItem(studyBible)
                    },
                    { overflowMenuOpen = true },
                    {
                        getResourceDescription(studyBible)
                    },
                )

            // The non-null check in the condition lets the finish lambda call
            // onShowRestoreResourceTutorial without a safe call.
            !isGrid && studyBible.showRestoreLibraryItemTutorial && onShowRestoreResourceTutorial != null -> {
                // The resource string must carry one placeholder for the title.
                val format = stringResource(R.string.library_visit_purchased_to_see_again)
                // Kotlin's format formats with the default locale, the same as the String.format
                // calls in the other item views.
                val message = format.format(studyBible.title)
                // The tutorial message replaces the list row until its finish callback runs.
                ListViewShortTutorialMessage(message) {
                    // The shown-notice runs before the study Bible is handed to the restore
                    // callback.
                    onShowRestoreResourceTutorialShown()
                    onShowRestoreResourceTutorial(studyBible)
                }
            }

            // The phone grid has the same lambdas as the list template except the description.
            !isFullscreen && isGrid -> {
                LibraryPhoneGridStudyBible(
                    studyBible,
                    isInstalled,
                    {
                        onToggleFavorite(studyBible)
                    },
                    onReorderFavorite,
                    {
                        onLibraryItemClicked(studyBible)
                    },
                    {
                        onDownloadLibraryItem(studyBible)
                    },
                    {
                        onCancelDownloadLibraryItem(studyBible)
                    },
                    { overflowMenuOpen = true },
                )
            }

            // The tablet grid is used when the view mode is FULLSCREEN and isGrid is true.
            isFullscreen && isGrid -> {
                LibraryTabletGridStudyBible(
                    studyBible,
                    isInstalled,
                    {
                        onToggleFavorite(studyBible)
                    },
                    onReorderFavorite,
                    {
                        onLibraryItemClicked(studyBible)
                    },
                    {
                        onDownloadLibraryItem(studyBible)
                    },
                    {
                        onCancelDownloadLibraryItem(studyBible)
                    },
                    { overflowMenuOpen = true },
                )
            }
        }
        // Composed only while the menu is open. Closing the menu removes this block, so the next
        // opening logs again.
        if (overflowMenuOpen) {
            // The Unit key keeps the effect from restarting on recomposition while the menu stays
            // open.
            LaunchedEffect(Unit) {
                // Logs a product type of "text" for study Bibles, the same as for book sets.
                AnalyticsDelegate.logEvent(
                    "library",
                    "long_press_product",
                    *arrayOf(
                        AnalyticsParam("product_id", studyBible.productId),
                        AnalyticsParam("product_type", "text")
                    )
                )
            }
            // onOpenStudyBible is passed through as is, so the menu chooses the view mode. The
            // other actions are wrapped so that they are bound to this study Bible.
            StudyBibleOverflowMenu(
                overflowMenuOpen,
                { overflowMenuOpen = false },
                studyBible,
                {
                    onToggleFavorite(studyBible)
                },
                onOpenStudyBible,
                { onDownloadLibraryItem(studyBible) },
                { onCancelDownloadLibraryItem(studyBible) },
                { setShowOffloadConfirmDialog(true) },
                { setShowInfoDialog(true) },
                hideConfirmState?.let { hideState ->
                    { hideState.value = true }
                },
            )
        }

        // Uses the phone grid image variant. The dismiss lambda lowers the flag that the menu's
        // info entry raised.
        if (showInfoDialog) {
            ShowBasicItemInfoDialog(
                studyBible,
                LibraryImageEnum.PHONE_GRID_ITEM,
                { setShowInfoDialog(false) },
                { onToggleFavorite(studyBible) },
            )
        }

        // The size lookup and formatting below run on each recomposition while the dialog is
        // shown.
        if (showOffloadConfirmDialog) {
            // The size comes from the study Bible's stored document, measured through the context.
            val sizeBytes = StorageUtils.getDocumentSize(context, studyBible.otDocument)
            // The raw size is turned into display text for the body placeholder.
            val sizeStr = StorageUtils.formatSize(sizeBytes)
            // The arguments are positional: close setter, title, body with the title and size,
            // cancel text, confirm text and confirm action.
            DestructiveDialog(
                setShowOffloadConfirmDialog,
                stringResource(R.string.library_offload_confirm_title),
                stringResource(R.string.library_offload_confirm_body).format(studyBible.title, sizeStr),
                stringResource(R.string.text_view_cancel).uppercase(Locale.ROOT),
                stringResource(R.string.offload).uppercase(Locale.ROOT),
                { onOffloadLibraryItem(studyBible) },
            )
        }
        // The null check first allows the non-null .value read and write inside the dialog
        // lambdas.
        if (hideConfirmState != null && hideConfirmState.value) {
            // The title fills the single placeholder of the hide confirmation text.
            val bookTitle: String = studyBible.title
            // This is the same dialog layout as the offload confirmation, with hide texts.
            DestructiveDialog(
                {
                    // Writes back whatever Boolean the dialog reports.
                    hideConfirmState.value = it
                },
                stringResource(R.string.library_confirm_hide_title),
                stringResource(R.string.library_confirm_hide_text).format(bookTitle),
                stringResource(R.string.text_view_cancel).uppercase(Locale.ROOT),
                stringResource(R.string.library_hide).uppercase(Locale.ROOT),
                {
                    // Confirming hide hands the study Bible to the same callback that ends its
                    // restore tutorial.
                    onShowRestoreResourceTutorial?.invoke(studyBible)
                },
            )
        }
    }
}

/**
 * Builds the study Bible's long-press menu as a fixed list. Three open entries pass a view mode to
 * onOpenMode: the Bible with notes in split when the Bible is downloaded, and notes alone in the
 * main or split pane when the notes are downloaded. Unlike the resource menu, download is withheld
 * while a download runs, so download and cancel never both qualify. Hide needs a non-null onHide
 * and an undownloaded Bible.
 */
@Composable
private fun StudyBibleOverflowMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    bible: StudyBible,
    onFavoriteToggle: () -> Unit,
    onOpenMode: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    onDownload: () -> Unit,
    onCancelDownload: () -> Unit,
    onOffload: () -> Unit,
    onShowInfo: () -> Unit,
    onHide: (() -> Unit)?
) {
    // Captured by the share callback for getString and startActivity.
    val ctx = LocalContext.current
    // The theme icons are read once and reused by every entry.
    val icons = QuabeVioTheme.icons
    // The list order is the order the menu shows its entries in.
    val items = listOf(
        LibraryOverflowItem(
            title = stringResource(R.string.open),
            shouldShow = bible.downloaded,
            icon = icons.otBooksVertical,
            callback = { onOpenMode(bible, OpenStudyBibleViewModeEnum.BIBLE_IN_MAIN_NOTES_IN_SPLIT) }
        ),
        LibraryOverflowItem(
            title = stringResource(R.string.open_notes_in_main),
            shouldShow = bible.notesDownloaded,
            icon = icons.otBooksVertical,
            callback = { onOpenMode(bible, OpenStudyBibleViewModeEnum.NOTES_IN_MAIN) }
        ),
        LibraryOverflowItem(
            title = stringResource(R.string.open_notes_in_parallel),
            shouldShow = bible.notesDownloaded,
            icon = icons.otBooksVertical,
            callback = { onOpenMode(bible, OpenStudyBibleViewModeEnum.NOTES_IN_SPLIT) }
        ),
        LibraryOverflowItem(
            title = stringResource(R.string.download),
            shouldShow = !bible.downloaded && !bible.currentlyDownloading,
            icon = icons.otCloudDownload,
            callback = onDownload
        ),
        LibraryOverflowItem(
            title = stringResource(R.string.cancel),
            shouldShow = bible.currentlyDownloading,
            icon = icons.otCancelAll,
            callback = onCancelDownload
        ),
        LibraryOverflowItem(
            title = stringResource(R.string.library_make_resource_a_favorite),
            shouldShow = !bible.isFavorite,
            icon = icons.otFavoritesOutlined,
            callback = onFavoriteToggle
        ),
        LibraryOverflowItem(
            title = stringResource(R.string.library_remove_from_favorites),
            shouldShow = bible.isFavorite,
            icon = icons.otFavoritesOutlined,
            callback = onFavoriteToggle
        ),
        LibraryOverflowItem(
            title = stringResource(R.string.library_view_resource_info),
            shouldShow = true,
            icon = icons.otInfoCircle,
            callback = onShowInfo
        ),
        LibraryOverflowItem(
            title = stringResource(R.string.library_share_resource),
            shouldShow = true,
            icon = icons.otShareIcon,
            callback = {
                // The same store link the study Bible's rename sheet shares.
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "${String.format(ctx.getString(R.string.check_resource_website), bible.title)} https://www.store.example/store/product.php?productid=${bible.productId}")
                ctx.startActivity(Intent.createChooser(intent, null))
            }
        ),
        LibraryOverflowItem(
            title = stringResource(R.string.offload),
            shouldShow = bible.downloaded,
            icon = icons.otTrashCan,
            callback = onOffload
        ),
        LibraryOverflowItem(
            title = stringResource(R.string.library_hide),
            shouldShow = onHide != null && !bible.downloaded,
            icon = icons.otEyeSlashHide,
            callback = { onHide?.invoke() }
        )
    )
    // The menu's dismiss goes straight to onDismiss, which the study Bible view uses to set
    // overflowMenuOpen to false.
    LibraryOverflowMenu(
        expanded = expanded,
        onDismiss = onDismiss,
        itemList = items
    )
}

/**
 * Shows one video. isGridView chooses the list or grid templates, and isEditing is passed to each
 * of them. Callbacks are wrapped in remember keyed on the callback and the video, so a template
 * gets the same lambda instance across recompositions until one of those keys changes. A long
 * click opens VideoOverflowMenu, which can show the info dialog or the hide confirmation. The hide
 * state exists only when onRestoreLibraryVideo is non-null.
 */
@Composable
fun VideoLibraryItemView(
    video: Video,
    libraryViewMode: LibraryViewModeEnum,
    isGridView: Boolean,
    isEditing: Boolean,
    position: Int,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillIntoVideoTracks: (Long) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onRestoreLibraryVideo: ((ILibraryItem) -> Unit)?,
    getLibraryItemDescription: (ILibraryItem) -> String,
    onShowRestoreResourceTutorialShown: () -> Unit
) {
    // Only the FULLSCREEN view mode selects the tablet grid.
    val isFullscreenMode = libraryViewMode == LibraryViewModeEnum.FULLSCREEN
    // The unkeyed remembered lambdas below capture this delegated state. The state object itself
    // is remembered, so those lambdas stay valid for the life of the view.
    var showOverflowMenu by remember { mutableStateOf(false) }
    // The setter is passed into keyed remember blocks. The setter stays the same while the
    // remembered state is the same, so those lambdas are reused.
    val (showInfoDialog, setShowInfoDialog) = remember { mutableStateOf(false) }
    // The state is created only when a restore callback exists, otherwise it is null.
    val showHideDialog = onRestoreLibraryVideo?.let { remember { mutableStateOf(false) } }
    // Read once per composition. A null state counts as hidden, so the hide dialog never appears
    // without a callback.
    val hideDialogVisible = showHideDialog?.value ?: false

    // The box uses default alignment, unlike the other item views, which pass TopStart.
    Box {
        // In list mode with the tutorial flag set and no restore callback, none of these branches
        // match and nothing is drawn. The grid branches ignore the tutorial flag.
        if (!isGridView && !video.showRestoreLibraryItemTutorial) {
            // List View
            LibraryListVideo(
                video = video,
                editing = isEditing,
                onToggleFavorite = remember(onToggleFavorite, video) {
                    { onToggleFavorite(video) }
                },
                onReorderFavorite = onReorderFavorite,
                onDrillIntoVideoTracks = remember(onDrillIntoVideoTracks, video) {
                    { onDrillIntoVideoTracks(video.productId) }
                },
                onDownloadLibraryItem = remember(onDownloadLibraryItem, video) {
                    { onDownloadLibraryItem(video) }
                },
                onCancelDownloadLibraryItem = remember(onCancelDownloadLibraryItem, video) {
                    { onCancelDownloadLibraryItem(video) }
                },
                onLongClick = remember {
                    { showOverflowMenu = true }
                },
                getResourceDescription = remember(getLibraryItemDescription, video) {
                    { getLibraryItemDescription(video) }
                },
            )
        } else if (!isGridView && video.showRestoreLibraryItemTutorial && onRestoreLibraryVideo != null) {
            // The tutorial text formats the video title into the string resource.
            ListViewShortTutorialMessage(
                String.format(stringResource(R.string.library_visit_purchased_to_see_again), video.title),
                onTutorialFinish = remember(
                    onShowRestoreResourceTutorialShown,
                    onRestoreLibraryVideo,
                    video
                ) {
                    {
                        // The shown-notice runs before the video is handed to the restore
                        // callback.
                        onShowRestoreResourceTutorialShown()
                        // The branch condition has already ruled out null, so the callback is
                        // called directly.
                        onRestoreLibraryVideo(video)
                    }
                }
            )
        } else if (!isFullscreenMode && isGridView) {
            // Phone Grid View
            LibraryPhoneGridVideo(
                video = video,
                isEditingFavorites = isEditing,
                onToggleFavorite = remember(onToggleFavorite, video) {
                    { onToggleFavorite(video) }
                },
                onReorderFavorite = onReorderFavorite,
                onDrillIntoVideoTracks = remember(onDrillIntoVideoTracks, video) {
                    { onDrillIntoVideoTracks(video.productId) }
                },
                onDownloadLibraryItem = remember(onDownloadLibraryItem, video) {
                    { onDownloadLibraryItem(video) }
                },
                onCancelDownloadLibraryItem = remember(onCancelDownloadLibraryItem, video) {
                    { onCancelDownloadLibraryItem(video) }
                },
                onLongClick = remember {
                    { showOverflowMenu = true }
                },
            )
        } else if (isFullscreenMode && isGridView) {
            // Tablet Grid View
            LibraryTabletGridVideo(
                video = video,
                isEditingFavorites = isEditing,
                onToggleFavorite = remember(onToggleFavorite, video) {
                    { onToggleFavorite(video) }
                },
                onReorderFavorite = onReorderFavorite,
                onDrillIntoVideoTracks = remember(onDrillIntoVideoTracks, video) {
                    { onDrillIntoVideoTracks(video.productId) }
                },
                onDownloadLibraryItem = remember(onDownloadLibraryItem, video) {
                    { onDownloadLibraryItem(video) }
                },
                onCancelDownloadLibraryItem = remember(onCancelDownloadLibraryItem, video) {
                    { onCancelDownloadLibraryItem(video) }
                },
                onLongClick = remember {
                    { showOverflowMenu = true }
                },
            )
        }

        // Closing the menu removes this block, so each opening logs again.
        if (showOverflowMenu) {
            // A stable key runs the logging effect once each time the menu opens
            LaunchedEffect(Unit) {
                // Logs a product type of "video", so video long presses are told apart from text
                // and audio.
                AnalyticsDelegate.logEvent(
                    "library",
                    "long_press_product",
                    AnalyticsParam("product_id", video.productId),
                    AnalyticsParam("product_type", "video")
                )
            }

            // The arguments are positional: expanded, dismiss, video, favorite, watch, download,
            // cancel, info and hide. Watching drills into the video's tracks by product id. The
            // hide lambda is always non-null and does nothing when no restore callback was given.
            VideoOverflowMenu(
                showOverflowMenu,
                remember {
                    { showOverflowMenu = false }
                },
                video,
                remember(onToggleFavorite, video) {
                    { onToggleFavorite(video) }
                },
                remember(onDrillIntoVideoTracks, video) {
                    { onDrillIntoVideoTracks(video.productId) }
                },
                remember(onDownloadLibraryItem, video) {
                    { onDownloadLibraryItem(video) }
                },
                remember(onCancelDownloadLibraryItem, video) {
                    { onCancelDownloadLibraryItem(video) }
                },
                remember(setShowInfoDialog) { { setShowInfoDialog(true) } },
                remember(showHideDialog) { { showHideDialog?.let { it.value = true } } }
            )
        }

        // The info dialog uses the video image variant, not the phone grid item image the other
        // views use.
        if (showInfoDialog) {
            // The dismiss and favorite lambdas are remembered with keys, like the template
            // lambdas.
            ShowBasicItemInfoDialog(
                video,
                LibraryImageEnum.PHONE_GRID_VIDEO,
                remember(setShowInfoDialog) { { setShowInfoDialog(false) } },
                remember(onToggleFavorite, video) { { onToggleFavorite(video) } }
            )
        }

        // Uses the Boolean read at the top of the view, so a missing restore callback keeps this
        // false.
        if (hideDialogVisible) {
            // The title fills the single placeholder of the hide confirmation text.
            val title = video.title
            // The close lambda always writes false, whatever Boolean the dialog reports.
            DestructiveDialog(
                remember(showHideDialog) { { showHideDialog?.let { it.value = false } } },
                stringResource(R.string.library_confirm_hide_title),
                String.format(stringResource(R.string.library_confirm_hide_text), title),
                stringResource(R.string.text_view_cancel).uppercase(),
                stringResource(R.string.library_hide).uppercase(),
                remember(position, isGridView, video, onRestoreLibraryVideo) {
                    {
                        // A safe call, because the remembered lambda also exists when the callback
                        // is null.
                        onRestoreLibraryVideo?.invoke(video)
                    }
                }
            )
        }

    }
}

/**
 * Builds the video's long-press menu as a fixed list passed to LibraryOverflowMenu. Download
 * depends only on downloaded, not on currentlyDownloading. The open entry uses a Material icon
 * vector instead of a theme icon. The hide entry is always flagged to show, and its callback does
 * nothing when onHide is null.
 */
@Composable
private fun VideoOverflowMenu(
    isExpanded: Boolean,
    onDismiss: () -> Unit,
    video: Video,
    onFavorite: () -> Unit,
    onWatch: () -> Unit,
    onDownload: () -> Unit,
    onStopDownload: () -> Unit,
    onViewInfo: () -> Unit,
    onHide: (() -> Unit)?,
) {
    // Captured by the share callback for getString and startActivity.
    val context = LocalContext.current

    // The list order is the order the menu shows its entries in.
    val menuItems = listOf(
        //download
        LibraryOverflowItem(
            title = stringResource(R.string.download),
            shouldShow = !video.downloaded,
            callback = { onDownload() },
            icon = QuabeVioTheme.icons.otCloudDownload,
        ),
        //cancel download
        LibraryOverflowItem(
            title = stringResource(R.string.cancel),
            shouldShow = video.currentlyDownloading,
            callback = { onStopDownload() },
            icon = QuabeVioTheme.icons.otCancelAll,
        ),
        //open
        LibraryOverflowItem(
            imgVector = Icons.Outlined.SmartDisplay,
            title = stringResource(R.string.open),
            shouldShow = video.downloaded,
            callback = { onWatch() },
        ),
        //Add to Favorites
        LibraryOverflowItem(
            title = stringResource(R.string.library_make_resource_a_favorite),
            shouldShow = !video.isFavorite,
            callback = { onFavorite() },
            icon = QuabeVioTheme.icons.otFavoritesOutlined,
        ),
        //Remove from Favorites
        LibraryOverflowItem(
            title = stringResource(R.string.library_remove_from_favorites),
            shouldShow = video.isFavorite,
            callback = { onFavorite() },
            icon = QuabeVioTheme.icons.otFavoritesOutlined,
        ),
        //info
        LibraryOverflowItem(
            title = stringResource(R.string.library_view_resource_info),
            shouldShow = true,
            callback = { onViewInfo() },
            icon = QuabeVioTheme.icons.otInfoCircle,
        ),
        //share
        LibraryOverflowItem(
            title = stringResource(R.string.library_share_resource),
            shouldShow = true,
            callback = {
                val sendIntent = Intent().apply {
                    // A plain-text send action, so any app that accepts shared text can receive
                    // it.
                    action = Intent.ACTION_SEND
                    // The MIME type must match the plain-text extra set below.
                    type = "text/plain"
                    // The check-resource string is combined with the video title through
                    // TextString.formatToText.
                    val urlText = TextString.formatToText(
                        context.getString(R.string.check_resource_website),
                        video.title
                    )
                    // The store link prefix. The video's product id is appended when the text is
                    // built.
                    val url = "https://www.bookstore.example/store/product.php?productid="
                    // The shared text is the formatted message, a space and then the link with the
                    // product id.
                    putExtra(
                        Intent.EXTRA_TEXT,
                        urlText.toString() + " " + url + video.productId
                    )
                }
                context.startActivity(Intent.createChooser(sendIntent, null))
            },
            icon = QuabeVioTheme.icons.otShareIcon,
        ),
        //hide
        LibraryOverflowItem(
            title = stringResource(R.string.library_hide),
            shouldShow = true,
            callback = { onHide?.invoke() },
            icon = QuabeVioTheme.icons.otEyeSlashHide,
        ),
    )

    // The dismiss lambda wraps onDismiss, which the video view uses to set showOverflowMenu to
    // false.
    LibraryOverflowMenu(
        expanded = isExpanded,
        itemList = menuItems,
        onDismiss = { onDismiss() }
    )
}

// Small callbacks and state helpers used by BookSetLibraryItemView.

private fun notifyVisibilityShown(callback: (Boolean) -> Unit) = callback(true)

/**
 * Reports false to the given callback.
 */
private fun notifyVisibilityHidden(dismissActions: (Boolean) -> Unit) = dismissActions(false)

/**
 * Runs the action first and then hands the book set to setAction.
 */
private fun runAndNotifySet(
    action: () -> Unit,
    setAction: (BookSet) -> Unit,
    bookSet: BookSet,
) {
    // The action's side effects happen before the set is passed on.
    action()
    setAction(bookSet)
}

private fun runUnitCallback(callback: () -> Unit) = callback()

/**
 * Lowers the flag through the shared book set writer.
 */
private fun clearBookSetFlag(flag: MutableState<Boolean>) = writeBookSetFlag(flag, false)

/**
 * Raises the flag by writing it directly, without going through writeBookSetFlag.
 */
private fun setBookSetFlagTrue(flag: MutableState<Boolean>) {
    flag.value = true
}

/**
 * Writes the given value into the flag, which recomposes anything that reads it.
 */
private fun writeBookSetFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

/**
 * Reading the flag during composition subscribes the caller to later changes.
 */
private fun readBookSetFlag(flag: MutableState<Boolean>): Boolean = flag.value

/**
 * Writes the given value with the same direct assignment as writeBookSetFlag.
 */
private fun writeBookSetFlagOnChange(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

/**
 * Returns the text the callback produces for the set.
 */
private fun describeBookSet(callback: (BookSet) -> String, bookSet: BookSet): String = callback(bookSet)

private fun notifySetSelected(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetMoved(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetRenamed(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetCopied(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetRemoved(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetOpened(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetExported(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetPinned(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetArchived(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

/**
 * Passes the product id with an empty OptionalInt, the same shape as the drill-in calls in
 * BookSetLibraryItemView.
 */
private fun notifySetProductChosen(callback: (Long?, OptionalInt) -> Unit, bookSet: BookSet) = callback(bookSet.productId, OptionalInt.empty())

/**
 * Same call as notifySetProductChosen: the product id and an empty OptionalInt.
 */
private fun notifySetProductDetail(callback: (Long?, OptionalInt) -> Unit, bookSet: BookSet) = callback(bookSet.productId, OptionalInt.empty())

/**
 * Same call again: the product id and an empty OptionalInt.
 */
private fun notifySetProductSelected(callback: (Long?, OptionalInt) -> Unit, bookSet: BookSet) = callback(bookSet.productId, OptionalInt.empty())

/**
 * Same call again: the product id and an empty OptionalInt.
 */
private fun notifySetProductOpened(callback: (Long?, OptionalInt) -> Unit, bookSet: BookSet) = callback(bookSet.productId, OptionalInt.empty())

/**
 * Passes the set with the fixed code 1, the code the book set view uses for opening in the split
 * window.
 */
private fun notifySetWithModeOne(callback: (BookSet, Int) -> Unit, bookSet: BookSet) = callback(bookSet, 1)

/**
 * Passes the set with the fixed code 2.
 */
private fun notifySetWithModeTwo(callback: (BookSet, Int) -> Unit, bookSet: BookSet) = callback(bookSet, 2)

private fun notifySetDownloaded(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun runVoidCallback(callback: () -> Unit) = callback()

private fun notifySetUpdated(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

// Shows the restore tutorial on the set instead of notifying when the flag is off and the count is positive.
private fun notifySetOrRestoreTutorial(showRestoreLibraryItemTutorial: Boolean, libraryItemId: Int, set: BookSet, setLibraryItem: ((BookSet) -> Unit)?) {
    // For example, with the flag false and an id of 4, the set is flagged for the tutorial and the
    // callback is skipped. With an id of 0 or below, or with the flag true, the callback receives
    // the set, and a null callback does nothing.
    if (showRestoreLibraryItemTutorial || libraryItemId <= 0) {
        setLibraryItem?.invoke(set)
    } else {
        set.setShowRestoreLibraryItemTutorial(true)
    }
}

/**
 * Overflow menu for book set items.
 */
@Composable
private fun BookSetOverflowMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    set: BookSet,
    onOpen: () -> Unit,
    onOpenSplitWindow: () -> Unit,
    onFavoriteToggle: () -> Unit,
    onShowVolumeList: () -> Unit,
    onDownloadAll: () -> Unit,
    onCancelAll: () -> Unit,
    onOffload: () -> Unit,
    onViewResourceInfo: () -> Unit,
    onHide: (() -> Unit)?,
) {
    // Used only by the share entry. Offload all volumes is flagged when at least one volume is
    // downloaded, and hide only when none are and a callback exists. For example, 0 downloaded
    // volumes offers hide but not offload, while 2 downloaded volumes offers offload but not hide.
    val context = LocalContext.current

    // Every action is always built and passed on; availability is carried only by each item's
    // enabled flag. Open and open-in-split-window require otBookSet.orderIndex == 1 and a downloaded
    // set. Download all needs the downloaded count to differ from the owned count with no download
    // running, so 3 of 5 volumes enables it and 5 of 5 does not. Cancel all is enabled only while
    // downloading.
    val items = listOf(
        LibraryOverflowItem(
            icon = QuabeVioTheme.icons.otOpenBook,
            title = stringResource(R.string.open),
            shouldShow = set.otBookSet.orderIndex == 1 && set.downloaded,
            callback = { onOpen() },
        ),
        LibraryOverflowItem(
            icon = QuabeVioTheme.icons.otOpenParallel,
            title = stringResource(R.string.setting_open_in_split_window),
            shouldShow = set.otBookSet.orderIndex == 1 && set.downloaded,
            callback = { onOpenSplitWindow() },
        ),
        LibraryOverflowItem(
            icon = QuabeVioTheme.icons.otBooksVertical,
            title = stringResource(R.string.library_show_volume_list),
            shouldShow = true,
            callback = { onShowVolumeList() },
        ),
        LibraryOverflowItem(
            icon = QuabeVioTheme.icons.otCloudDownload,
            title = stringResource(R.string.download_all),
            shouldShow = set.totalVolumesDownloaded.value != set.totalVolumesOwnedCount.value && !set.currentlyDownloading,
            callback = { onDownloadAll() },
        ),
        LibraryOverflowItem(
            icon = QuabeVioTheme.icons.otCancelAll,
            title = stringResource(R.string.cancel_all),
            shouldShow = set.currentlyDownloading,
            callback = { onCancelAll() },
        ),
        LibraryOverflowItem(
            icon = QuabeVioTheme.icons.otFavoritesOutlined,
            title = stringResource(R.string.library_make_resource_a_favorite),
            shouldShow = !set.isFavorite,
            callback = { onFavoriteToggle() },
        ),
        LibraryOverflowItem(
            icon = QuabeVioTheme.icons.otFavoritesOutlined,
            title = stringResource(R.string.library_remove_from_favorites),
            shouldShow = set.isFavorite,
            callback = { onFavoriteToggle() },
        ),
        LibraryOverflowItem(
            icon = QuabeVioTheme.icons.otInfoCircle,
            title = stringResource(R.string.library_view_resource_info),
            shouldShow = true,
            callback = { onViewResourceInfo() },
        ),
        LibraryOverflowItem(
            icon = QuabeVioTheme.icons.otShareIcon,
            title = stringResource(R.string.library_share_resource),
            shouldShow = true,
            callback = {
                val sendIntent = Intent().apply {
                    // A plain-text send action, so any app that accepts shared text can receive
                    // it.
                    action = Intent.ACTION_SEND
                    // The MIME type must match the plain-text extra set below.
                    type = "text/plain"
                    // The message comes from the formatToText extension applied to the
                    // check-resource string with the set title. The store link with the set's
                    // product id follows after a space.
                    putExtra(
                        Intent.EXTRA_TEXT,
                        "${context.getString(R.string.check_resource_website).formatToText(set.title)} https://www.store.example/store/product.php?productid=${set.productId}"
                    )
                }
                context.startActivity(Intent.createChooser(sendIntent, null))
            },
        ),
        LibraryOverflowItem(
            icon = QuabeVioTheme.icons.otTrashCan,
            title = stringResource(R.string.library_offload_all_volumes),
            shouldShow = set.totalVolumesDownloaded.value > 0,
            callback = { onOffload() },
        ),
        LibraryOverflowItem(
            icon = QuabeVioTheme.icons.otEyeSlashHide,
            title = stringResource(R.string.library_hide),
            shouldShow = onHide != null && set.totalVolumesDownloaded.value == 0,
            callback = { onHide?.invoke() },
        )
    )

    // The dismiss lambda wraps onDismiss, which the book set view uses to lower longPressState.
    LibraryOverflowMenu(
        expanded = expanded,
        itemList = items,
        onDismiss = { onDismiss() },
    )
}

/**
 * Shows one subscription. isEditMode chooses a grid template and otherwise the list template. Each
 * template gets isSelected, a favorite toggle, reorder, and a drill-in to subscription management
 * by product id. The last argument to each template is an empty lambda, so that action does
 * nothing. This view has no overflow menu or dialogs.
 */
@Composable
fun SubscriptionLibraryItemView(
    subscription: SubscriptionLibraryItem,
    libraryViewMode: LibraryViewModeEnum,
    isEditMode: Boolean,
    isSelected: Boolean,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillIntoSubscriptionManagement: (Long) -> Unit,
) {
    // Only the FULLSCREEN view mode selects the tablet grid.
    val fullscreen = (libraryViewMode == LibraryViewModeEnum.FULLSCREEN)

    // The box only wraps the single template chosen below.
    Box(
        modifier = Modifier,
    ) {
        // When not editing, the list template is drawn whatever the view mode.
        if (isEditMode) {
            // Grid layouts: the tablet grid in fullscreen mode, the phone grid otherwise.
            if (fullscreen) {
                // Gets the same arguments as the phone grid below, laid out for fullscreen.
                LibraryTabletGridSubscription(
                    subscription,
                    isSelected,
                    { onToggleFavorite(subscription) },
                    onReorderFavorite,
                    { onDrillIntoSubscriptionManagement(subscription.productId) },
                    {},
                )
            } else {
                // Gets the same arguments as the tablet grid above.
                LibraryPhoneGridSubscription(
                    subscription,
                    isSelected,
                    { onToggleFavorite(subscription) },
                    onReorderFavorite,
                    { onDrillIntoSubscriptionManagement(subscription.productId) },
                    {},
                )
            }
        } else {
            // Gets the same arguments as the grid templates, including the empty last lambda.
            LibraryListSubscription(
                subscription,
                isSelected,
                { onToggleFavorite(subscription) },
                onReorderFavorite,
                { onDrillIntoSubscriptionManagement(subscription.productId) },
                {},
            )
        }
    }

}

/**
 * An overload with a different parameter list. The JvmName annotation gives it its own JVM method
 * name. It draws its own anchor and a plain DropdownMenu of text rows instead of the shared
 * library overflow menu. Tapping a row runs that row's action without calling
 * resetIsExpandedCallback. The menu closes through onDismissRequest.
 */
@Composable
@JvmName("StudyBibleOverflowMenuWithAnchor")
private fun StudyBibleOverflowMenu(
    isExpanded: Boolean,
    resetIsExpandedCallback: () -> Unit,
    bible: StudyBible,
    onSendToDevice: () -> Unit,
    anchor: @Composable () -> Unit,
    onEdit: () -> Unit,
    onRename: () -> Unit,
    onCopy: () -> Unit,
    onMove: (() -> Unit)?,
    onDelete: () -> Unit,
) {

    // Captured by the share row for getString and startActivity.
    val context = LocalContext.current

    // The anchor and the dropdown share this box, so the dropdown is placed relative to it.
    Box {

        // The anchor is drawn first, so it stays visible whether or not the menu is expanded.
        anchor()

        // Expansion is controlled entirely by isExpanded. A dismiss request, such as a tap
        // outside, calls resetIsExpandedCallback.
        DropdownMenu(
            expanded = isExpanded,
            onDismissRequest = { resetIsExpandedCallback() }
        ) {

            // Every row uses this modifier chain: clickable first, then full width, then
            // horizontal padding, so the whole padded width responds to taps.
            Text(
                modifier = Modifier
                    .clickable { onSendToDevice() }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.send_to_device),
                fontSize = 18.sp
            )

            // The edit row runs onEdit.
            Text(
                modifier = Modifier
                    .clickable { onEdit() }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.edit),
                fontSize = 18.sp
            )

            // The rename row runs onRename.
            Text(
                modifier = Modifier
                    .clickable { onRename() }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.rename),
                fontSize = 18.sp
            )

            // Shares a store link for the study Bible through the system chooser.
            Text(
                modifier = Modifier
                    .clickable {
                        // The intent is built by hand with the literal action and extra names,
                        // which equal Intent.ACTION_SEND and Intent.EXTRA_TEXT.
                        val intent = Intent()
                        // A plain-text send action, so any app that accepts shared text can
                        // receive it.
                        intent.action = "android.intent.action.SEND"
                        // The MIME type must match the plain-text extra set below.
                        intent.type = "text/plain"
                        // The title is formatted into the check-resource string with Java
                        // String.format.
                        val text = String.format(context.getString(R.string.check_resource_website), bible.title)
                        // The product id is appended to the store link so that the link points at
                        // this study Bible.
                        val productId = bible.productId
                        // The shared text is the formatted message, a space and then the link with
                        // the product id.
                        intent.putExtra(
                            "android.intent.extra.TEXT",
                            "$text https://www.store.example/store/product.php?productid=$productId"
                        )
                        // The chooser is created with a null title.
                        context.startActivity(Intent.createChooser(intent, null))
                    }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.share),
                fontSize = 18.sp
            )

            // The copy row runs onCopy.
            Text(
                modifier = Modifier
                    .clickable { onCopy() }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.copy),
                fontSize = 18.sp
            )

            // The move row is shown even when onMove is null, and a tap then does nothing.
            Text(
                modifier = Modifier
                    .clickable { onMove?.invoke() }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.move),
                fontSize = 18.sp
            )

            // The delete row calls onDelete directly, without any confirmation step in this menu.
            Text(
                modifier = Modifier
                    .clickable { onDelete() }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.delete),
                fontSize = 18.sp
            )

        }

    }

}
