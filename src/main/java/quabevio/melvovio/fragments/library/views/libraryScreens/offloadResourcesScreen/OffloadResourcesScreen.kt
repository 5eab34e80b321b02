/*
 * Shows a storage screen that lists downloaded library resources with their sizes and lets the
 * user free space one item at a time, or for all expired items at once. The entry composable asks
 * the view model for fresh offload data once. It then reads the data and a loading flag and picks
 * between the list, an empty message and a spinner overlay. The list holds one remembered index,
 * with -1 meaning no row is open, so at most one row is expanded at a time. Each offload action
 * calls the view model and then requests another refresh.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.offloadResourcesScreen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadow
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.LibraryOffloadStorageData
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.fragments.library.views.common.LibrarySimpleFillScreenWithMessageText
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.StorageUtils

import java.util.Locale

import unnamed.TextString

@Composable
fun LibraryOffloadResourcesScreen(
    libraryViewModel: LibraryViewModel,
    onNavToManageAudio: (productId: Long) -> Unit,
    onBackPressed: () -> Unit
) {
    // Keyed on Unit, this runs once each time the screen enters composition, not on every
    // recomposition, so the data is reloaded whenever the screen is opened.
    LaunchedEffect(Unit) {
        libraryViewModel.refreshOffloadResourcesData()
    }

    // collectAsState subscribes to the data flow, so new offload data recomposes the screen.
    val offloadStorageData = libraryViewModel.offloadStorageData.collectAsState().value
    val isLoadingResources = libraryViewModel.offloadStorageDataLoading.value

    BackHandler(onBack = onBackPressed)

    Scaffold(
        topBar = {
            BasicTopBarWithShadow(stringResource(R.string.storage), onBackPressed)
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { scaffoldPadding ->
        Box(Modifier.padding(scaffoldPadding).fillMaxSize()) {

            val data = offloadStorageData

            // Branches are checked in order. With resources present the list wins, even while
            // loading. With no data or an empty list, nothing from this block is drawn until
            // loading ends, and the spinner below covers that time.
            when {
                data != null && !data.resources.isNullOrEmpty() -> {
                    // Both offload callbacks request a refresh right after the view model call, so
                    // the list, the sizes and the expired total are reloaded.
                    OffloadLibraryItems(
                        data,
                        onOffload = { libraryItem ->
                            libraryViewModel.onOffloadLibraryItem(libraryItem)
                            libraryViewModel.refreshOffloadResourcesData()
                        },
                        onOffloadAll = {
                            libraryViewModel.offloadAllExpiredResources()
                            libraryViewModel.refreshOffloadResourcesData()
                        },
                        onManageAudioDownload = { resource ->
                            onNavToManageAudio(resource.productId)
                        }
                    )
                }

                // The empty message only appears once loading is false, so it does not show
                // underneath the spinner during the first load.
                !isLoadingResources -> {
                    LibrarySimpleFillScreenWithMessageText(
                        stringResource(R.string.library_no_books_or_audio)
                    )
                }
            }

            // Drawn after the when-block inside the same Box, so the spinner overlays whatever
            // content is present, including an existing list during a refresh.
            if (isLoadingResources) {
                LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
            }
        }
    }
}

/**
 * Builds a full-width button whose label comes from a format string filled with the human-readable
 * form of the expired byte total.
 */
@Composable
private fun OffloadExpiredResourcesButton(
    totalExpiredSizeBytes: Long,
    onClick: () -> Unit
) {
    val txt = TextString.formatToText(
        stringResource(R.string.subscription_offload_btn),
        StorageUtils.formatSize(totalExpiredSizeBytes)
    ).value

    OTButton(
        txt,
        onClick,
        Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(vertical = 10.dp)
    )
}

/**
 * Renders one row without holding its own expansion state. The parent passes in isResourceExpanded
 * and gets tapping, cancelling and offloading back through the three callbacks.
 */
@Composable
internal fun OffloadLibraryItem(
    item: ILibraryItem,
    sizeBytes: Long,
    isResourceExpanded: Boolean,
    onExpandResource: () -> Unit,
    onCancel: () -> Unit,
    onOffload: () -> Unit
) {
    val sizeStr = StorageUtils.formatSize(sizeBytes)
    // The interaction source is remembered so the same instance survives recomposition. The
    // clickable below pairs it with a null indication.
    val interactionSource = remember { MutableInteractionSource() }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = QuabeVioTheme.colors.otTertiaryBackground
    ) {
        Column(Modifier.padding(vertical = 2.dp)) {
            Row(
                Modifier
                    .absolutePadding(8.dp, 3.dp, 0.dp, 3.dp)
                    .clickable( // removes the onClick ripple
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = { onExpandResource() }
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(Modifier.align(Alignment.CenterVertically)) {
                    LibraryImage(
                        item,
                        LibraryImageEnum.getListType(item),
                        false,
                        false
                    )
                }

                Spacer(Modifier.width(16.dp))

                // weight(1f) gives the text column the width left after the image and spacer, so a
                // long title ellipsizes at two lines instead of pushing the row wider.
                Column(Modifier.align(Alignment.CenterVertically).weight(1f)) {

                    Text(
                        item.title,
                        fontSize = 14.sp,
                        color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )

                    Spacer(modifier = Modifier.height(4.dp))

                    Text(
                        sizeStr,
                        fontSize = 12.sp,
                        color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                }
            }

            // The panel with the explanation and buttons animates in and out whenever the parent
            // flips isResourceExpanded for this row.
            AnimatedVisibility(visible = isResourceExpanded) {
                Column {
                    // The explanation reuses the same formatted size string shown under the title,
                    // so both always show the same figure.
                    val explanationText = TextString.formatToText(
                        stringResource(R.string.offload_book_explanation),
                        sizeStr
                    ).value

                    Spacer(Modifier.height(4.dp))

                    OTHorizontalDivider()

                    Spacer(Modifier.height(12.dp))

                    Text(
                        explanationText,
                        fontSize = 14.sp,
                        color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp)
                    )

                    Spacer(Modifier.height(12.dp))

                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Button labels are uppercased with the device's default locale.
                        OTTextOnlyButton(
                            stringResource(R.string.settings_cancel).uppercase(Locale.getDefault()),
                            QuabeVioTheme.colors.otCancelColor,
                            onCancel
                        )

                        Spacer(Modifier.width(17.dp))

                        OTTextOnlyButton(
                            stringResource(R.string.offload).uppercase(Locale.getDefault()),
                            QuabeVioTheme.colors.otAccentColor,
                            onOffload
                        )
                    }

                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}

/**
 * Lays out the optional offload-all button above a lazy list of rows. It owns the expansion index
 * that the rows share.
 */
@Composable
internal fun OffloadLibraryItems(
    data: LibraryOffloadStorageData,
    onOffload: (item: ILibraryItem) -> Unit,
    onOffloadAll: () -> Unit,
    onManageAudioDownload: (item: ILibraryItem) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = 10.dp, top = 14.dp, end = 10.dp, bottom = 0.dp)
    ) {
        // A total of zero or less hides both the button and its spacer, so the list starts right
        // at the top padding.
        if (data.expiredResourcesSize > 0) {
            OffloadExpiredResourcesButton(
                data.expiredResourcesSize,
                { onOffloadAll() }
            )

            Spacer(Modifier.height(6.dp))
        }

        // Held in this composable, so the open row resets to none if this branch leaves
        // composition, for example when the data becomes empty.
        val itemIndexExpanded = remember { mutableStateOf(-1) }

        LazyColumn(Modifier.fillMaxSize()) {
            // The LazyColumn receiver is passed as the scope argument, so the helper can add items
            // to it.
            populateOffloadLibraryItems(data, itemIndexExpanded, onManageAudioDownload, onOffload, this)
        }
    }
}

/**
 * Adds one row per resource to the given lazy list scope. Running with(scope) lets itemsIndexed be
 * called directly.
 */
fun populateOffloadLibraryItems(
    data: LibraryOffloadStorageData,
    itemIndexExpanded: MutableState<Int>,
    onManageAudioDownload: (item: ILibraryItem) -> Unit,
    onOffload: (item: ILibraryItem) -> Unit,
    scope: LazyListScope
) = with(scope) {
    val size = data.resourceSizeMap

    itemsIndexed(data.resources) { index, item ->
        val resourceSize = size[item.productId] ?: 0L
        // Expansion is tracked by list position, not by product id. Cancel and offload both reset
        // it to -1, so no row stays open after its item is offloaded.
        val isResourceExpanded = itemIndexExpanded.value == index

        OffloadLibraryItem(
            item,
            resourceSize,
            isResourceExpanded,
            onExpandResource = {
                // document type 2 with versification opens the audio download manager instead of expanding
                if (item.otDocument.getDocumentType() == 2 && item.isVersified) {
                    onManageAudioDownload(item)
                }
                else {
                    // Tapping the open row closes it. Tapping another row moves the expansion
                    // there: with row 2 open, tapping row 5 sets the value to 5 and row 2
                    // collapses.
                    if (itemIndexExpanded.value == index) {
                        itemIndexExpanded.value = -1
                    } else {
                        itemIndexExpanded.value = index
                    }
                }
            },
            onCancel = {
                itemIndexExpanded.value = -1
            },
            onOffload = {
                itemIndexExpanded.value = -1
                onOffload(item)
            }
        )

        // The spacer only goes between rows. With three resources, indices 0 and 1 get one and
        // index 2 does not.
        if (index != data.resources.lastIndex) {
            Spacer(Modifier.height(4.dp))
        }
    }
}
