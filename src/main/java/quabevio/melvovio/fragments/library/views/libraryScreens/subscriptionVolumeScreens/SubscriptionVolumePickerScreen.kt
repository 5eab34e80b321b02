/*
 * Builds the Compose screen where the user picks volumes for a subscription. A scaffold holds a
 * top bar with an Add action and the slot overview, a filter, sort and search row, and a content
 * area whose rows show each product with lock or check overlays and a long-press menu. There is
 * also a dialog that confirms the chosen volumes with a formatted time. Shared data and callbacks
 * come from LibrarySubscriptionVolumePickerStateModel: the chosen-volume map, the sort choice, the
 * search text flow, and the lock-in, sort and search handlers. Small UI flags such as open menus
 * and the open search field are kept locally with remember. Navigation to the filter screen, to a
 * product page and back goes through the NavHostController.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadowAndActionButton
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.HORIZONTAL_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.common.OTOutlinedButton
import quabevio.melvovio.common.OTSearchLine
import quabevio.melvovio.common.TOP_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.fragments.library.models.ILibraryImage
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.SubscriptionVolume
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.getGenericMissingResource
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.common.SlotOverview
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.data.SVFilterItem
import quabevio.melvovio.store.data.SVSortItem
import quabevio.melvovio.store.util.StoreUtils
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

import unnamed.Subscription2

/**
 * Shows a prompt to add a filter, or the number of filters chosen
 */
@Composable
private fun Filter(
    list: List<SVFilterItem>,
    onClick: () -> Unit
) {
    // With no filters chosen this shows a plain clickable prompt; otherwise it shows a bordered
    // chip with a count. Both forms call the same onClick.
    if (list.isEmpty()) {
        Text(
            text = stringResource(id = R.string.library_add_filter),
            modifier = Modifier.clickable(onClick = onClick),
            color = QuabeVioTheme.colors.otBlackOrWhiteCC,
            fontSize = 16.sp, fontWeight = FontWeight.W400,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    } else {
        // Modifier order matters here: the border wraps the whole chip, the click area matches
        // that border, and the 4dp/2dp padding sits inside both.
        Row(
            modifier = Modifier
                .border(
                    1.dp, QuabeVioTheme.colors.otAccentColor,
                    RoundedCornerShape(2.dp)
                )
                .clickable(onClick = onClick)
                .padding(horizontal = 4.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(
                imageVector = Icons.Default.FilterList, contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = QuabeVioTheme.colors.otAccentColor
            )
            // The count is list.size put into the resource string, so two chosen filters format it
            // with 2.
            Text(
                text = String.format(
                    stringResource(id = R.string.subscription_filters_count), list.size
                ),
                color = QuabeVioTheme.colors.otAccentColor,
                fontSize = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * Header toggle for the search field. open only picks the arrow direction; the caller owns the
 * flag and flips it in onClick.
 */
@Composable
private fun Search(open: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            painter = painterResource(id = QuabeVioTheme.icons.otSearch),
            contentDescription = stringResource(id = R.string.search),
            modifier = Modifier.size(20.dp),
            tint = QuabeVioTheme.colors.otBlackOrWhiteCC
        )
        Text(
            text = stringResource(id = R.string.search),
            modifier = Modifier
                .padding(
                    horizontal = 3.dp,
                ),
            color = QuabeVioTheme.colors.otBlackOrWhiteCC,
            fontSize = 16.sp, fontWeight = FontWeight.W400,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        // The arrow points up while the search field is open and down while it is closed.
        Icon(
            imageVector =
            if (open) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
            contentDescription = null, modifier = Modifier.size(20.dp),
            tint = QuabeVioTheme.colors.otBlackOrWhiteCC
        )
    }
}

/**
 * Sort selector. It shows the current choice in the label and opens a dropdown of options on tap.
 */
@Composable
private fun Sort(
    item: SVSortItem?,
    list: List<SVSortItem>?,
    function: (item: SVSortItem) -> Unit
) {
    // Menu visibility is local and survives recomposition. Only a dismiss request or picking an
    // option sets it back to false.
    val expanded = remember { mutableStateOf(false) }
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
    ) {
        Row(
            modifier = Modifier.clickable { expanded.value = true },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // With no choice the label is just the sort_by string; with a choice it becomes that
            // string, a colon, and the item's display text.
            Text(
                text = if (item == null) {
                    stringResource(id = R.string.sort_by)
                } else {
                    "${stringResource(id = R.string.sort_by)}: ${item.display}"
                },
                color = QuabeVioTheme.colors.otBlackOrWhiteCC,
                fontSize = 16.sp, fontWeight = FontWeight.W400,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )


            Icon(
                imageVector = Icons.Default.SwapVert, contentDescription = null,
                modifier = Modifier.size(18.dp), tint = QuabeVioTheme.colors.otBlackOrWhiteCC
            )

        }

        // When list is null no menu is composed at all, so the row can set expanded but nothing
        // opens.
        if (list != null) {
            CommonDropdownMenu(expanded = expanded.value, onDismissRequest = {
                expanded.value = false
            }) {
                // Each entry reports its own option through function and then closes the menu. A
                // null display text shows as an empty entry.
                for (item in list) {
                    CommonDropDownMenuItem(
                        itemName = item.display.orEmpty(),
                        onClick = {
                            function(item)
                            expanded.value = false
                        }
                    )
                }
            }
        }
    }
}

/**
 * Row of filter, sort and search controls, with the search field collapsed underneath. All data
 * and handlers come from pickerStateModel, and the filter control navigates with controller.
 */
@Composable
internal fun FilterSortSearch(
    pickerStateModel: LibrarySubscriptionVolumePickerStateModel,
    controller: NavHostController
) {
    // The search field starts closed each time this composable enters composition, because the
    // flag is not stored in the state model.
    val searchOpen = remember { mutableStateOf(false) }
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment =
            Alignment.Start,
        modifier = Modifier.padding(
            vertical = 7.dp
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp,
                    vertical = 0.dp
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tapping the filter control always opens the filter screen route, whether or not
            // filters are already chosen.
            Filter(pickerStateModel.filterItemsChosen, onClick = {
                controller.navigate(
                    LibraryScreenRoutes.SubscriptionVolumeFilterScreen.route
                )
            })
            // The sort choice, options and handler pass straight through, so the state model
            // decides what a new sort choice does.
            Sort(pickerStateModel.sortItemChosen, pickerStateModel.sortOptions,
                pickerStateModel.onSortItemChosen)
            Search(searchOpen.value, onClick = {
                searchOpen.value = !searchOpen.value
            })
        }
        // The search text is collected only while the field is visible. Typed text goes to
        // onSearchTextChanged and the shown text comes back from the flow, so the field always
        // shows the model's value.
        AnimatedVisibility(visible = searchOpen.value) {
            val searchText = pickerStateModel.searchText.collectAsState()
            OTSearchLine(
                text = searchText.value,
                textChanged = pickerStateModel.onSearchTextChanged,
                color = QuabeVioTheme.colors.otLibraryBackground
            )
        }
    }
}

/**
 * Section header: a full-width divider followed by the section name in smaller tertiary text.
 */
@Composable
internal fun ListHeader(sectionName: String) {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment =
            Alignment.Start, modifier = Modifier
    ) {
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = 4.dp
                ),
            color = QuabeVioTheme.colors.otDrawerDivider
        )
        // The two padding calls stack: 5dp below the text, then 16dp on both sides.
        Text(
            modifier = Modifier
                .padding(
                    start = 0.dp, top = 0.dp, end = 0.dp, bottom = 5.dp
                )
                .padding(
                    horizontal = 16.dp
                ),
            text = sectionName, color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}

/**
 * Confirmation dialog before locking in the chosen volumes. It lists one cover per chosen id and a
 * body text with the count and the formatted time.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun LockInVolumesConfirmationDialog(
    onDismiss: () -> Unit,
    onLockIn: () -> Unit,
    volumesChosen: Map<Long, ILibraryProduct>,
    time: ZonedDateTime?
) {
    // The remember has no keys, so the time is formatted once when the dialog enters composition
    // and reused on every recomposition.
    val timeStr = remember {
        var timeStr: String? = null
        try {
            // The pattern gives a full month name and a 12-hour clock with an AM/PM marker, using
            // the default locale. A null time yields null.
            timeStr = time?.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy, h:mma")
                .withLocale(Locale.getDefault()))
        } catch (e: Exception) {
            // a date that cannot be formatted is left blank
        }
        // The result is null when time is null or formatting threw; the body then uses an empty
        // string for it.
        timeStr
    }
    // Confirm calls onLockIn and then onDismiss, so the lock-in runs before the dialog is closed.
    // Cancel only calls onDismiss. Both buttons get weight 1 and split the row. The body uses the
    // plural string only when more than one volume is chosen, so a count of 0 or 1 uses the
    // singular text.
    CustomAlertDialog(
        onDismiss = onDismiss,
        title = {
                Text(
                    text = stringResource(id = R.string.subscription_confirm_add_volumes),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(TOP_PADDING_CUSTOM_DIALOG)
                        .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG),
                    color = QuabeVioTheme.colors.otBlackOrWhiteCC,
                    fontSize = 18.sp, fontWeight = FontWeight.W700,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    textAlign = TextAlign.Center, lineHeight = 24.sp
                )

        },
        text = {
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(TOP_PADDING_CUSTOM_DIALOG)
                    .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG),
                horizontalArrangement = Arrangement.Center,
                verticalArrangement = Arrangement.spacedBy(5.dp)
            ) {
                // Only the map keys are read. Each id gets an image sized from
                // SUBSCRIPTION_VOLUME_SLOT and built with the E_TEXT form for its URL, placeholder
                // and document type.
                volumesChosen.keys.forEach { productId ->
                    val image: ILibraryImage = LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT
                    LibraryImage(
                        productId,
                        StoreUtils.requestBitmapUrlForProductForm(productId, ProductFormEnum.E_TEXT),
                        getGenericMissingResource(ProductFormEnum.E_TEXT),
                        ProductFormEnum.getDocumentTypeForEnum(ProductFormEnum.E_TEXT),
                        image.width.dp,
                        image.height.dp
                    )
                }
            }
            Text(
                text = String.format(
                    stringResource(id = if (volumesChosen.size > 1)
                        R.string.subscription_confirm_add_volumes_body
                    else R.string.subscription_confirm_add_volumes_body_singular
                    ),
                    volumesChosen.size, timeStr ?: ""
                ), modifier = Modifier
                    .padding(TOP_PADDING_CUSTOM_DIALOG)
                    .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG),
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
        },
        onConfirmButton = {
            OTOutlinedButton(
                buttonText = stringResource(id = R.string.ok),
                onClick = {
                    onLockIn()
                    onDismiss()
                },
                modifier = Modifier.weight(1f),
                backgroundColor = QuabeVioTheme.colors.otMainBackground,
                textColor = QuabeVioTheme.colors.otMainForeground,
                fontSize = 18.sp
            )
        },
        onDismissButton = {
            OTOutlinedButton(
                buttonText = stringResource(id = R.string.cancel),
                onClick = onDismiss,
                modifier = Modifier
                    .weight(1f)
                    .absolutePadding(
                        right = 8.dp
                    ),
                borderColor = QuabeVioTheme.colors.otTertiaryBackground,
                textColor = QuabeVioTheme.colors.otMainForeground,
                fontSize = 18.sp
            )
        }
    )
}

/**
 * Entry composable for the picker. It wires the back handling and product navigation into the
 * scaffold's top bar and content, with all state taken from pickerStateModel.
 */
@Composable
fun SubscriptionVolumePickerScreen(
    pickerStateModel: LibrarySubscriptionVolumePickerStateModel,
    navController: NavHostController
) {
    // One back action serves both the system back gesture and the top bar's back control, so both
    // pop the same back stack entry.
    val onBack: () -> Unit = {
        navController.popBackStack()
    }
    BackHandler(onBack = onBack)
    // Opens the store product page for a volume, always as the VOLUME_SUBSCRIPTION page type, with
    // the given id and form.
    val onProductClick: (productId: Long, productForm: ProductFormEnum) -> Unit = { productId, productForm ->
        navController.navigate(
            StoreScreenRoutes.StoreProductPage.withArgs(
                productId,
                productForm,
                ProductPageTypeEnum.VOLUME_SUBSCRIPTION,
                "",
                null
            )
        )
    }
    // The top bar stacks the picker bar above the filter, sort and search row. The content builder
    // is called with the state model and callbacks, and its result is then invoked with the
    // scaffold padding.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        topBar = {
            Column {
                VolumePickerTopBar(
                    pickerStateModel.librarySub, pickerStateModel.volumesLockedIn,
                    pickerStateModel.volumesChosen,
                    onLockInClick = pickerStateModel.onLockInChosenVolumes,
                    onProductClick = onProductClick,
                    onBackClick = onBack
                )
                FilterSortSearch(
                    pickerStateModel, navController,
                )
            }
        },
        content = { padding ->
            SubscriptionVolumePickerScreenContent(pickerStateModel, onBack, onProductClick)(padding)
        }
    )
}

/**
 * Top bar with a header, a back action passed as the search argument, an Add action, and the slot
 * overview below.
 */
@Composable
internal fun VolumePickerTopBar(
    librarySub: Subscription2?,
    subscriptionVolumes: List<SubscriptionVolume>,
    volumesChosen: SnapshotStateMap<Long, ILibraryProduct>,
    onLockInClick: () -> Unit,
    onProductClick: (productId: Long, productForm: ProductFormEnum) -> Unit,
    onBackClick: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment =
            Alignment.Start, modifier = Modifier
    ) {
        BasicTopBarWithShadowAndActionButton(
            header = stringResource(id = R.string.subscription_choose_volumes), search = onBackClick,
        ) {
            // Add is clickable only while volumesChosen has entries. Reading the SnapshotStateMap
            // here recomposes the bar whenever entries are added or removed.
            Text(
                text = stringResource(id = R.string.add),
                modifier = Modifier
                    .clickable(enabled = volumesChosen.isNotEmpty(), onClick = onLockInClick)
                    .padding(horizontal = 16.dp),
                color = QuabeVioTheme.colors.otAccentColor,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
        // The slot overview gets the same subscription, locked-in volumes, chosen map and product
        // handler that this bar received.
        SlotOverview(librarySub, subscriptionVolumes, volumesChosen, onProductClick)
    }
}

/**
 * One list row for a product. A tap opens details, and a long press opens a menu to add or remove
 * the volume from the chosen map, or to view details.
 */
@Composable
internal fun VolumeProduct(
    item: ProductListItem, brandNewVolumeProductIds: Set<Long>,
    volumesChosen: Map<Long, ILibraryProduct>, onProductClick: () -> Unit, onAddClick: () -> Unit,
    showDivider: Boolean
) {
    // An item whose productId is -1 renders nothing at all, not even a divider.
    if (item.productId == -1L) {
        return
    }
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment =
            Alignment.Start, modifier = Modifier
    ) {
        // Menu visibility is remembered per row, so each row opens and closes its own menu.
        val expanded = remember { mutableStateOf(false) }
        val haptics = LocalHapticFeedback.current
        // A tap calls onProductClick. A long press first gives a long-press haptic and then opens
        // the menu.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 16.dp, vertical = 7.dp
                    )
                    .combinedClickable(onLongClick = {
                        haptics.performHapticFeedback(
                            HapticFeedbackType.LongPress
                        )
                        expanded.value = true
                    }, onClick = onProductClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A missing form falls back to E_TEXT. That form drives the cover URL, the placeholder
            // resource and the document type.
            val productForm = item.productForm ?: ProductFormEnum.E_TEXT
            Box {
                // The cover size comes from SUBSCRIPTION_VOLUME_SLOT, the same slot image used in
                // the confirmation dialog.
                val image: ILibraryImage = LibraryImageEnum.SUBSCRIPTION_VOLUME_SLOT
                LibraryImage(
                    item.productId,
                    StoreUtils.requestBitmapUrlForProductForm(item.productId, productForm),
                    getGenericMissingResource(productForm),
                    ProductFormEnum.getDocumentTypeForEnum(productForm),
                    image.width.dp,
                    image.height.dp
                )
                // A lock overlay for an id in brandNewVolumeProductIds takes precedence: such a
                // row never shows the check mark, even if the id is also in volumesChosen.
                if (brandNewVolumeProductIds.contains(item.productId)) {
                    Icon(
                        imageVector = Icons.Default.Lock, contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.Center), tint = QuabeVioTheme.colors.otBlack
                    )
                } else {
                    // The check mark appears only when volumesChosen has this product id as a key.
                    if (volumesChosen.containsKey(item.productId)) {
                        Icon(
                            imageVector = Icons.Default.CheckCircle, contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                                .align(Alignment.Center), tint = QuabeVioTheme.colors.otAccentColor
                        )
                    }
                }

            }
            Spacer(modifier = Modifier.width(7.dp))
            // Weight 1 lets the text column take all space between the cover and the chevron, so
            // long titles wrap or ellipsize instead of pushing the chevron out.
            Column(
                verticalArrangement = Arrangement.Top, horizontalAlignment =
                    Alignment.Start, modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = item.title ?: "",
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // Null author names are dropped and the rest are joined with a comma and a space.
                // Names A, null and B show "A, B", and a null author list shows empty text.
                Text(
                    text = item.authors?.mapNotNull { author ->
                        author.name
                    }?.joinToString(separator = ", ") ?: "",
                    color = QuabeVioTheme.colors.otTertiaryForeground,
                    fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
            Spacer(modifier = Modifier.width(7.dp))
            Icon(
                imageVector = Icons.Default.ChevronRight, contentDescription = null,
                tint = QuabeVioTheme.colors.otMainForeground
            )
        }
        // The caller decides per row whether a divider follows. The divider is inset from the left
        // rather than spanning the full width.
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.absolutePadding(left = 63.dp),
                color = QuabeVioTheme.colors.otDrawerDivider
            )
        }
        // The menu is composed only while expanded is true, so closed rows add no menu content.
        if (expanded.value) {
            CommonDropdownMenu(expanded = expanded.value, onDismissRequest = {
                expanded.value = false
            }) {
                // Both branches call the same onAddClick. Only the label changes, Remove when the
                // id is already chosen and Add when it is not.
                if (volumesChosen.containsKey(item.productId)) {
                    CommonDropDownMenuItem(
                        itemName = stringResource(id = R.string.remove),
                        onClick = {
                            onAddClick()
                            expanded.value = false
                        }
                    )
                } else {
                    CommonDropDownMenuItem(
                        itemName = stringResource(id = R.string.add),
                        onClick = {
                            onAddClick()
                            expanded.value = false
                        }
                    )
                }
                // View details uses the same onProductClick as a plain tap on the row, then closes
                // the menu.
                CommonDropDownMenuItem(
                    itemName = stringResource(id = R.string.view_details),
                    onClick = {
                        onProductClick()
                        expanded.value = false
                    }
                )
            }
        }
    }
}

/**
 * Full-width row that centers a 24dp accent-colored progress spinner, with 3dp below it.
 */
@Composable
fun VolumesLoadingSpinnerItem() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 3.dp),
        horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = QuabeVioTheme.colors.otAccentColor
        )
    }
}

/**
 * Full-width bordered button with centered text and a chevron at the end. The padding comes before
 * clickable and border, so the 8dp/7dp outer margin is neither clickable nor inside the border.
 */
@Composable
internal fun RenewPreviousButton(onClick: () -> Unit) {
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 8.dp, vertical = 7.dp
                )
                .clickable(onClick = onClick)
                .border(
                    1.dp, QuabeVioTheme.colors.otOutlinedButtonBorderColor
                ), contentAlignment = Alignment.TopStart
    ) {
        // The 7dp vertical padding on the text sets the button's height, because the Box has no
        // fixed size.
        Text(
            text = stringResource(id = R.string.subscription_previous_volumes),
            modifier =
                Modifier
                    .align(Alignment.Center)
                    .padding(
                        vertical = 7.dp
                    ), color = QuabeVioTheme.colors.otBlackOrWhiteB3, fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        Icon(
            imageVector = Icons.Default.ChevronRight, contentDescription =
            null, modifier = Modifier.align(Alignment.CenterEnd), tint = QuabeVioTheme.colors.otBlackOrWhiteB3
        )
    }
}
