/*
 * Shows the volumes chosen in the previous subscription month so the user can pick them again for
 * the current one. All data comes from LibrarySubscriptionVolumePickerStateModel: lastMonthsChosen
 * supplies the rows, volumesLockedIn and volumesChosen decide each row's icon and switch state,
 * and librarySub supplies the slot count. Every selection change goes through the model's
 * onToggleVolumeChosen, either per row from its switch or in bulk from the sticky header's clear
 * and select-all buttons. A refused row toggle opens a dialog naming the product, while select-all
 * counts free slots first and opens its own dialog instead of toggling when too few remain.
 * Tapping a row opens that product's store page.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadow
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.library.models.ILibraryImage
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageText
import quabevio.melvovio.fragments.library.views.common.getGenericMissingResource
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.common.SlotOverview
import quabevio.melvovio.store.data.Product
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.util.StoreUtils
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Screen for selecting volumes again from last month's subscription choices
 */
@Composable
fun SubscriptionVolumeRenewPreviousScreen(pickerStateModel: LibrarySubscriptionVolumePickerStateModel, navController: NavHostController) {
    // Remembered per navController so the same lambda is shared by the system back handler and the
    // top bar's back button across recompositions.
    val onBackPressed: () -> Unit = remember(navController) { { navController.popBackStack() } }
    BackHandler(onBack = onBackPressed)

    // Opens the store product page in VOLUME_SUBSCRIPTION mode; both the slot overview in the top
    // bar and each row's click use this same lambda.
    val navToStore = remember(navController) { { productId: Long, productFormEnum: ProductFormEnum ->
            navController.navigate(
                StoreScreenRoutes.StoreProductPage.withArgs(
                    productId,
                    productFormEnum,
                    ProductPageTypeEnum.VOLUME_SUBSCRIPTION,
                    "",
                    null
                )
            )
        }
    }

    Scaffold(
        topBar = {
            Column() {
                BasicTopBarWithShadow(stringResource(R.string.subscription_last_month_volumes), onBackPressed)
                SlotOverview(
                    subscription = pickerStateModel.librarySub,
                    volumesLockedIn = pickerStateModel.volumesLockedIn,
                    volumesChosen = pickerStateModel.volumesChosen,
                    navToStorePage = navToStore
                )
            }
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
    ) { contentPadding ->
        Box(modifier = Modifier.padding(contentPadding)) {
            // The empty message is drawn inside the same Box, so the LazyColumn below is still
            // composed on top of it, including its sticky header.
            if (pickerStateModel.lastMonthsChosen.isEmpty()) {
                LibrarySimpleFillScreenWithMessageText(message = stringResource(R.string.annotations_empty))
            }

            // Reduced to a set of product ids so each row can check locked-in status with a single
            // lookup; it is rebuilt on every recomposition of this Box.
            val volumesLockedIn = pickerStateModel.volumesLockedIn.map { it.productId }.toSet()
            // Holds the product that could not be added; null means no dialog, and any non-null
            // value both shows the dialog and supplies the title for its text.
            val cannotAddVolumeDialog = remember { mutableStateOf<ILibraryProduct?>(null) }

            LazyColumn (
                modifier = Modifier.padding(horizontal = 16.dp)
            ) {
                addLastMonthItems(pickerStateModel, navToStore, volumesLockedIn, cannotAddVolumeDialog)
            }

            if (cannotAddVolumeDialog.value != null) {
                // The body string is formatted with the product's title, or an empty string if the
                // title is null.
                CustomAlertDialog(
                    onDismiss = { clearErrorState(cannotAddVolumeDialog) },
                    title = stringResource(R.string.subscription_cannot_add_volume_title),
                    text = stringResource(R.string.subscription_cannot_add_volume_body).format(cannotAddVolumeDialog.value?.title ?: ""),
                    onConfirmButton = {
                        OTTextOnlyButton(
                            stringResource(R.string.ok).uppercase(),
                            QuabeVioTheme.colors.otAccentColor,
                            onClick = { clearCannotAddDialog(cannotAddVolumeDialog) }
                        )
                    }
                )
            }
        }
    }
}

/**
 * Used for dismissal outside the buttons; it resets the same state as the OK button's handler.
 */
private fun clearErrorState(cannotAddVolumeDialog: MutableState<ILibraryProduct?>) {
    cannotAddVolumeDialog.value = null
}

/**
 * Used by the OK button; setting null hides the dialog on the next recomposition.
 */
private fun clearCannotAddDialog(cannotAddVolumeDialog: MutableState<ILibraryProduct?>) {
    cannotAddVolumeDialog.value = null
}

private fun LazyListScope.addLastMonthItems(
    pickerStateModel: LibrarySubscriptionVolumePickerStateModel,
    navToStore: (Long, ProductFormEnum) -> Unit,
    volumesLockedIn: Set<Long>,
    cannotAddVolumeDialog: MutableState<ILibraryProduct?>
) {
    val lastMonths = pickerStateModel.lastMonthsChosen
    // The clear and select-all header stays pinned at the top while the rows scroll beneath it.
    stickyHeader {
        ClearOrAddAllHeader(pickerStateModel)
    }

    itemsIndexed(lastMonths) { index, iProduct ->

        val storeClick = { if (iProduct.productId != -1L) { navToStore(iProduct.productId, iProduct.productForm ?: ProductFormEnum.UNKNOWN) } }
        // A false return from onToggleVolumeChosen is treated as the model refusing the change,
        // and that product is stored so the dialog can name it; rows with id -1 do nothing on
        // click or toggle.
        val toggleClick = { if (iProduct.productId != -1L && !pickerStateModel.onToggleVolumeChosen(iProduct.productId, iProduct)) {
            cannotAddVolumeDialog.value = iProduct
        } }

        // isRenewal is true for every row except the last one, so for a list of three rows only
        // indices 0 and 1 draw a divider below them.
        LastMonthChosen(
            product = iProduct,
            onBuy = storeClick,
            onCancel = toggleClick,
            volumeIds = volumesLockedIn,
            prices = pickerStateModel.volumesChosen,
            isRenewal = pickerStateModel.lastMonthsChosen.lastIndex != index
        )
    }
}

/**
 * Header row with clear and select-all buttons, plus the dialog select-all opens when there are
 * not enough free slots.
 */
@Composable
fun ClearOrAddAllHeader(pickerStateModel: LibrarySubscriptionVolumePickerStateModel) {
    val showSlotsFullDialog = remember { mutableStateOf(false) }
    // Both lambdas are remembered per pickerStateModel so the buttons keep stable click handlers
    // while the model instance is unchanged.
    val clearAll = remember(pickerStateModel) { { deselectAllVolumes(pickerStateModel) } }
    val addAll = remember(pickerStateModel) { { selectAllVolumes(pickerStateModel, showSlotsFullDialog) } }

    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
        OTTextOnlyButton(
            text = stringResource(R.string.search_clear),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            onClick = clearAll
        )
        OTTextOnlyButton(
            text = stringResource(R.string.select_all),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            onClick = addAll
        )
    }

    // Set only by selectAllVolumes when it gives up; both dialog exits reset it to false.
    if (showSlotsFullDialog.value) {
        CustomAlertDialog(
            onDismiss = { hideSlotsFullDialog(showSlotsFullDialog) },
            title = stringResource(R.string.subscription_all_selections_full),
            onConfirmButton = {
                OTTextOnlyButton(
                    stringResource(R.string.ok).uppercase(),
                    QuabeVioTheme.colors.otAccentColor,
                    onClick = { dismissSlotsFullDialog(showSlotsFullDialog) }
                )
            }
        )
    }
}

private fun deselectAllVolumes(pickerStateModel: LibrarySubscriptionVolumePickerStateModel) {
    // Toggle off each chosen volume that is in last month's list, one at a time
    for (id in pickerStateModel.volumesChosen.keys) {
        // Chosen volumes that are not in last month's list have no matching row and are left
        // selected.
        val product = pickerStateModel.lastMonthsChosen.find { it.productId == id }
        if (product != null) {
            pickerStateModel.onToggleVolumeChosen(product.productId, product)
        }
    }
}

/**
 * Toggles on every volume from last month's list, but only if all of them fit in the remaining
 * slots; otherwise nothing changes and the slots-full dialog opens.
 */
private fun selectAllVolumes(pickerStateModel: LibrarySubscriptionVolumePickerStateModel, showSlotsFullDialog: MutableState<Boolean>) {
    // Slots not yet taken by locked-in or chosen volumes
    var slotsLeft = pickerStateModel.librarySub?.let {
        // If librarySub is null, slotsLeft stays null and the check below treats the slots as
        // full.
        it.getInt64AtColumnNamed("selection_slot_count") - pickerStateModel.volumesLockedIn.size - pickerStateModel.volumesChosen.size
    }

    // Every row of last month's list is counted, including those that already hold a slot.
    val previouslyChosen = pickerStateModel.lastMonthsChosen.size

    // Last month's volumes that are already locked in or chosen need no extra slot
    for (subscriptionVolume in pickerStateModel.volumesLockedIn) {
        val found = pickerStateModel.lastMonthsChosen.find { it.productId == subscriptionVolume.productId }
        if (found != null) slotsLeft = slotsLeft?.plus(1)
    }

    for (chosenVolumeKey in pickerStateModel.volumesChosen.keys) {
        val found = pickerStateModel.lastMonthsChosen.find { it.productId == chosenVolumeKey }
        if (found != null) slotsLeft = slotsLeft?.plus(1)
    }

    // The comparison allows an exact fit: the dialog opens only when last month's count is
    // strictly greater than the free slots.
    if (slotsLeft == null || previouslyChosen > slotsLeft) {
        showSlotsFullDialog.value = true
        return
    }

    for (product in pickerStateModel.lastMonthsChosen) {
        // Skip volumes already chosen so the toggle does not deselect them
        if (!pickerStateModel.volumesChosen.containsKey(product.productId)) {
            pickerStateModel.onToggleVolumeChosen(product.productId, product)
        }
    }
}

/**
 * Called when the slots-full dialog is dismissed without pressing a button.
 */
private fun hideSlotsFullDialog(showSlotsFullDialog: MutableState<Boolean>) {
    showSlotsFullDialog.value = false
}

/**
 * Called from the OK button; it resets the same flag as hideSlotsFullDialog.
 */
private fun dismissSlotsFullDialog(showSlotsFullDialog: MutableState<Boolean>) {
    showSlotsFullDialog.value = false
}

/**
 * One row: cover image with status icon, title and authors, and a switch that toggles the volume
 * in the model.
 */
@Composable
private fun LastMonthChosen (
    product: Product,
    onBuy: () -> Unit,
    onCancel: () -> Unit,
    volumeIds: Set<Long>,
    prices: Map<Long, ILibraryProduct>,
    isRenewal: Boolean
) {
    // Products with id -1 produce no row and no divider, though they still occupy an index in the
    // list.
    if (product.productId == -1L) return

    Column {
        val modifier = Modifier

        // Tapping anywhere on the row except the switch calls onBuy, which opens the store page.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 7.dp)
                .clickable(onClick = onBuy)
        ) {
            Box {
                // The slot image enum supplies the cover's width and height in dp.
                val image: ILibraryImage = LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT
                // A missing product form falls back to E_TEXT for the image URL, the missing-image
                // placeholder and the document type, while the store navigation uses UNKNOWN
                // instead.
                LibraryImage(
                    product.productId,
                    StoreUtils.requestBitmapUrlForProductForm(
                        product.productId,
                        product.productForm ?: ProductFormEnum.E_TEXT
                    ),
                    getGenericMissingResource(product.productForm ?: ProductFormEnum.E_TEXT),
                    ProductFormEnum.getDocumentTypeForEnum(product.productForm ?: ProductFormEnum.E_TEXT),
                    image.width.dp,
                    image.height.dp,
                )

                // Lock for locked-in volumes, check mark for chosen ones
                if (volumeIds.contains(product.productId)) {
                    // Locked-in status is checked first, so a volume that is both locked in and
                    // chosen shows only the lock.
                    Icon(
                        imageVector = Icons.Default.Lock,
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.Center),
                        tint = QuabeVioTheme.colors.otBlack
                    )
                } else if (prices.containsKey(product.productId)) {
                    Icon(
                        imageVector = Icons.Default.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.Center),
                        tint = QuabeVioTheme.colors.otAccentColor
                    )
                }
            }

            // modifier is the plain Modifier, so the spacer and the text column carry no padding
            // or click handling from the row.
            Spacer(modifier = modifier.width(7.dp))

            // weight(1f) gives the text column all width left over after the image and spacers,
            // which keeps the switch at the row's end.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = modifier.weight(1f)
            ) {
                Text(
                    product.title ?: "",
                    fontSize = 16.sp,
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                Text(
                    product.authors?.joinToString(", ") ?: "",
                    fontSize = 14.sp,
                    color = QuabeVioTheme.colors.otTertiaryForeground,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }

            Spacer(modifier = modifier.width(7.dp))

            // Uses the same two lookups as the icon above, so the switch is on exactly when a lock
            // or check mark is shown.
            val isOn = prices.containsKey(product.productId) || volumeIds.contains(product.productId)
            // Remembered per onCancel; the switch's new value is passed along but the toggle
            // itself reads the current state from the model.
            val onCallback = remember(onCancel) { { canCancel: Boolean -> runCallback(onCancel, canCancel) } }

            // On if chosen or locked in; locked-in volumes cannot be toggled
            OTSwitch(
                checked = isOn,
                onCheckedChanged = onCallback,
                enabled = !volumeIds.contains(product.productId)
            )
        }

        // Not at the end of the list
        if (isRenewal) {
            // absolutePadding with one argument sets only the left inset, so the divider starts 63
            // dp from the row's left edge.
            HorizontalDivider(
                Modifier.absolutePadding(63.dp), color = QuabeVioTheme.colors.otDrawerDivider)
        }
    }
}

/**
 * Calls the function without using newState, so each switch flip calls the row's toggle handler
 * once.
 */
private fun runCallback(function: () -> Unit, newState: Boolean) {
    function()
}
