/*
 * Renders the library search screen: a search bar on top and, once the query has non-blank text,
 * either a grid or a list of results split into a library section and a store section. SearchView
 * owns the scaffold and the back handling, and chooses the layout. It hands the same result lists,
 * headers and callbacks down to SearchContentGrid or SearchContentList. Both build the same
 * section order: a library header, then library results or a message, then a store header and
 * store results only when store content exists. Small wrappers fill in the fixed arguments that
 * LibraryItemView and LibraryProductItemView need for search, so most callbacks reach those views
 * unchanged.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTSearchBar
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryProductItemView
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.themes.QuabeVioTheme

import java.util.OptionalInt

/**
 * Lays out search results as a grid of fixed-width cells, where headers and messages take a full
 * row each and library and store results flow into the cells between them. The grid keeps its own
 * scroll state, so it starts at the top again whenever this composable leaves the composition, for
 * example when the query turns blank or the layout switches to a list. It takes the library
 * completion progress callback but no description or restore tutorial inputs, because the grid
 * item fills those with fixed values.
 */
@Suppress("LongParameterList")
@Composable
private fun SearchContentGrid(
    libraryContent: List<ILibraryItem>,
    storeContent: List<ILibraryProduct>,
    librarySectionHeader: String,
    storeSectionHeader: String,
    libraryViewMode: LibraryViewModeEnum,
    upsellItemData: Map<Long, UpsellItemData>,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onDrillIntoBookSet: (Long, OptionalInt) -> Unit,
    onDrillIntoVideoTracks: (Long) -> Unit,
    onDrillIntoSubscriptionManagement: (Long) -> Unit,
    onOpenLibraryItem: (library: ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onNavToSettings: () -> Unit,
    onOpenStudyBible: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadAndHideLibraryItem: ((ILibraryItem) -> Unit)?,
    getLibraryItemCompletionProgress: (ILibraryItem) -> Double,
    onProductClicked: (productId: Long, productForm: ProductFormEnum) -> Unit,
    searchText: String,
) {
    // Column width follows the grid item image width for the current view mode.
    val itemWidth = when (libraryViewMode) {
        // Phone and popup modes share the phone grid image width and only fullscreen uses the
        // tablet width. The when has no else branch, so adding a value to the view mode enum
        // forces a choice here before the code compiles.
        LibraryViewModeEnum.PHONE, LibraryViewModeEnum.POPUP -> LibraryImageEnum.PHONE_GRID_ITEM.width.dp
        LibraryViewModeEnum.FULLSCREEN -> LibraryImageEnum.TABLET_GRID_ITEM.width.dp
    }
    // Remembered here, so the scroll position survives recompositions while results change under
    // the user's typing, as long as this grid stays in the composition.
    val state = rememberLazyGridState()

    Box(modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,) {
        // FixedSize fits as many columns of exactly itemWidth plus 10dp as the padded width
        // allows, and SpaceAround spreads what is left. For example, a 400dp grid loses 40dp to
        // the horizontal padding, leaving 360dp. With an item width of 90dp each cell is 100dp, so
        // 3 columns fit with 60dp spare. SpaceAround gives each column 20dp, which puts 10dp at
        // each edge and 20dp between columns. Rows are 40dp apart.
        LazyVerticalGrid(
            columns = GridCells.FixedSize(10.0.dp + itemWidth),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            state = state,
            verticalArrangement = Arrangement.spacedBy(40.dp),
            horizontalArrangement = Arrangement.SpaceAround
        ) {
            // maxLineSpan makes the cell as wide as every column FixedSize produced, so the header
            // always sits on a row of its own. It is emitted even when the library has no matches.
            item(span = {
                GridItemSpan(this.maxLineSpan)
            }) {
                ContentTextHeader(librarySectionHeader)
            }
            // With library matches, they fill the cells right after the library header, and the
            // no-results branches below are skipped whatever the store holds.
            if (libraryContent.isNotEmpty()) {
                // No key is given, so grid items are identified by their position in
                // libraryContent.
                items(libraryContent) { itemForRead ->
                    searchContentGridItem(
                        libraryItem = itemForRead,
                        libraryViewMode = libraryViewMode,
                        upsellItemData = upsellItemData,
                        onToggleFavorite = onToggleFavorite,
                        onDrillIntoBookSet = onDrillIntoBookSet,
                        onDrillIntoVideoTracks = onDrillIntoVideoTracks,
                        onDrillIntoSubscriptionManagement = onDrillIntoSubscriptionManagement,
                        onOpenLibraryItem = onOpenLibraryItem,
                        onPlayAudio = onPlayAudio,
                        onManageAudioDownload = onManageAudioDownload,
                        onNavToSettings = onNavToSettings,
                        onOpenStudyBible = onOpenStudyBible,
                        onLibraryItemClicked = onLibraryItemClicked,
                        onDownloadLibraryItem = onDownloadLibraryItem,
                        onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
                        onOffloadLibraryItem = onOffloadLibraryItem,
                        onOffloadAndHideLibraryItem = onOffloadAndHideLibraryItem,
                        getLibraryItemCompletionProgress = getLibraryItemCompletionProgress,
                    )
                }
            } else if (storeContent.isNotEmpty()) {
                // Only the store has matches here: the message is the localized no-results string
                // with the query inserted through String.format, and the store section follows
                // below it.
                item(span = {
                    GridItemSpan(this.maxLineSpan)
                }) {
                    NoContentText(String.format(stringResource(R.string.library_search_no_results_for_term), searchText))
                }
            } else {
                // Neither section has matches: the message cell shows the raw query text alone,
                // and the store block below adds nothing because storeContent is empty.
                item(span = {
                    GridItemSpan(this.maxLineSpan)
                }) {
                    NoContentText(searchText)
                }
            }
            // The store section appears only with store results, so unlike the library section an
            // empty store list adds no header at all.
            if (storeContent.isNotEmpty()) {
                item(span = {
                    GridItemSpan(this.maxLineSpan)
                }) {
                    ContentTextHeader(storeSectionHeader)
                }
                // Store products share the same fixed-size cells as the library items above them,
                // each drawn in its grid form.
                items(storeContent) { itemForRead ->
                    searchContentGridStoreItem(
                        libraryItem = itemForRead,
                        onProductClicked = onProductClicked,
                        libraryViewMode = libraryViewMode
                    )
                }
            }
        }
    }
}

/**
 * Lays out the same sections as SearchContentGrid, in the same order, as a single vertical list.
 * Unlike the grid, it forwards the description, completion progress and restore tutorial inputs to
 * each library row. It sets no padding or spacing of its own.
 */
@Composable
private fun SearchContentList(
    libraryContent: List<ILibraryItem>,
    storeContent: List<ILibraryProduct>,
    librarySectionHeader: String,
    storeSectionHeader: String,
    libraryViewMode: LibraryViewModeEnum,
    upsellItemData: Map<Long, UpsellItemData>,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onDrillIntoBookSet: (Long, OptionalInt) -> Unit,
    onDrillIntoVideoTracks: (Long) -> Unit,
    onDrillIntoSubscriptionManagement: (Long) -> Unit,
    onOpenLibraryItem: (library: ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onNavToSettings: () -> Unit,
    onOpenStudyBible: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadAndHideLibraryItem: ((ILibraryItem) -> Unit)?,
    onProductClicked: (productId: Long, productForm: ProductFormEnum) -> Unit,
    getResourceDescription: (ILibraryItem) -> String,
    getResourceCompletionProgress: (ILibraryItem) -> Double,
    restoreResourceTutorialsToShow: Int,
    onShowRestoreResourceTutorialShown: () -> Unit,
    searchText: String,
) {
    LazyColumn {
        item {
            // The header is always the first entry, so even an empty result shows the library
            // section title.
            ContentTextHeader(librarySectionHeader)
        }
        if (libraryContent.isNotEmpty()) {
            // The index reads the element back from libraryContent, which gives the same item as
            // the ignored lambda parameter.
            itemsIndexed(libraryContent) { index, _ ->
                val itemForRead = libraryContent[index]
                // Every row receives the same restoreResourceTutorialsToShow value, which
                // searchContentListItem passes on as the row position.
                searchContentListItem(
                    libraryItem = itemForRead,
                    libraryViewMode = libraryViewMode,
                    upsellItemData = upsellItemData,
                    onToggleFavorite = onToggleFavorite,
                    onDrillIntoBookSet = onDrillIntoBookSet,
                    onDrillIntoVideoTracks = onDrillIntoVideoTracks,
                    onDrillIntoSubscriptionManagement = onDrillIntoSubscriptionManagement,
                    onOpenLibraryItem = onOpenLibraryItem,
                    onPlayAudio = onPlayAudio,
                    onManageAudioDownload = onManageAudioDownload,
                    onNavToSettings = onNavToSettings,
                    onOpenStudyBible = onOpenStudyBible,
                    onLibraryItemClicked = onLibraryItemClicked,
                    onDownloadLibraryItem = onDownloadLibraryItem,
                    onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
                    onOffloadLibraryItem = onOffloadLibraryItem,
                    onOffloadAndHideLibraryItem = onOffloadAndHideLibraryItem,
                    getResourceDescription = getResourceDescription,
                    getResourceCompletionProgress = getResourceCompletionProgress,
                    restoreResourceTutorialsToShow = restoreResourceTutorialsToShow,
                    onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown,
                )
            }
        } else if (storeContent.isNotEmpty()) {
            // Library results are empty but store results exist. The no-results message fills the
            // library section, and the store section follows below it.
            item {
                NoContentText(String.format(stringResource(R.string.library_search_no_results_for_term), searchText))
            }
        } else {
            // No matches in either section: the query text itself is the only message, and no
            // store header follows it.
            item {
                NoContentText(searchText)
            }
        }
        // The store header and rows come only when store results exist, always after the whole
        // library section.
        if (storeContent.isNotEmpty()) {
            item {
                ContentTextHeader(storeSectionHeader)
            }
            // This uses the same index lookup as the library rows, and the store rows draw in
            // their list form.
            itemsIndexed(storeContent) { index, _ ->
                val itemForRead = storeContent[index]
                searchContentListStoreItem(
                    libraryItem = itemForRead,
                    onProductClicked = onProductClicked,
                    libraryViewMode = libraryViewMode,
                )
            }
        }
    }
}

/**
 * Entry point for the search screen. It holds no query state of its own: the caller supplies
 * searchText and the results, and receives every edit through updateSearchText. containerColor
 * defaults to the theme's library background and colours both the scaffold and the content box.
 * Back presses from the system and from the search bar both end in onBackPressed.
 */
@Suppress("LongParameterList")
@Composable
fun SearchView(
    searchPlaceHolder: String,
    libraryContent: List<ILibraryItem>,
    storeContent: List<ILibraryProduct>,
    librarySectionHeader: String,
    storeSectionHeader: String,
    isGrid: Boolean,
    libraryViewMode: LibraryViewModeEnum,
    upsellItemData: Map<Long, UpsellItemData>,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onDrillIntoBookSet: (Long, OptionalInt) -> Unit,
    onDrillIntoVideoTracks: (Long) -> Unit,
    onDrillIntoSubscriptionManagement: (Long) -> Unit,
    onOpenLibraryItem: (library: ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onNavToSettings: () -> Unit,
    onOpenStudyBible: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadAndHideLibraryItem: ((ILibraryItem) -> Unit)?,
    getLibraryItemCompletionProgress: (ILibraryItem) -> Double,
    onProductClicked: (productId: Long, productForm: ProductFormEnum) -> Unit,
    getResourceDescription: (ILibraryItem) -> String,
    getResourceCompletionProgress: (ILibraryItem) -> Double,
    restoreResourceTutorialsToShow: Int,
    onShowRestoreResourceTutorialShown: () -> Unit,
    searchText: String,
    updateSearchText: (String) -> Unit,
    containingWindowEnum: ContainingWindowEnum,
    onBackPressed: () -> Unit,
    containerColor: Color = QuabeVioTheme.colors.otLibraryBackground
) {
    // Handle system back button
    BackHandler(
        enabled = containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW,
        onBack = onBackPressed
    )


    // The search bar's own back control calls the same onBackPressed as the BackHandler above. In
    // a split window, where the handler is disabled and system back passes to other handlers, the
    // bar remains the way back out of search.
    Scaffold(
        topBar = {
            OTSearchBar(
                searchPlaceHolder = searchPlaceHolder,
                text = searchText,
                textChanged = updateSearchText,
                onBackPressed = onBackPressed,
            )
        },
        containerColor = containerColor
    ) { scaffoldPadding ->
        Box(
            modifier = Modifier
                .padding(scaffoldPadding)
                .fillMaxSize()
                .background(containerColor)
        ) {
            // Search content area
            if (searchText.isNotBlank()) {
                // A blank query, including one made only of spaces, leaves the padded box empty,
                // with no headers and no message. Otherwise isGrid picks the layout, and switching
                // it drops the other layout along with its scroll state.
                if (isGrid) {
                    // The grid gets getLibraryItemCompletionProgress and none of the description
                    // or restore tutorial inputs.
                    SearchContentGrid(
                        libraryContent = libraryContent,
                        storeContent = storeContent,
                        librarySectionHeader = librarySectionHeader,
                        storeSectionHeader = storeSectionHeader,
                        libraryViewMode = libraryViewMode,
                        upsellItemData = upsellItemData,
                        onToggleFavorite = onToggleFavorite,
                        onDrillIntoBookSet = onDrillIntoBookSet,
                        onDrillIntoVideoTracks = onDrillIntoVideoTracks,
                        onDrillIntoSubscriptionManagement = onDrillIntoSubscriptionManagement,
                        onOpenLibraryItem = onOpenLibraryItem,
                        onPlayAudio = onPlayAudio,
                        onManageAudioDownload = onManageAudioDownload,
                        onNavToSettings = onNavToSettings,
                        onOpenStudyBible = onOpenStudyBible,
                        onLibraryItemClicked = onLibraryItemClicked,
                        onDownloadLibraryItem = onDownloadLibraryItem,
                        onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
                        onOffloadLibraryItem = onOffloadLibraryItem,
                        onOffloadAndHideLibraryItem = onOffloadAndHideLibraryItem,
                        getLibraryItemCompletionProgress = getLibraryItemCompletionProgress,
                        onProductClicked = onProductClicked,
                        searchText = searchText,
                    )
                } else {
                    // The list gets getResourceCompletionProgress instead of
                    // getLibraryItemCompletionProgress, together with the description and restore
                    // tutorial inputs that the grid does not use.
                    SearchContentList(
                        libraryContent = libraryContent,
                        storeContent = storeContent,
                        librarySectionHeader = librarySectionHeader,
                        storeSectionHeader = storeSectionHeader,
                        libraryViewMode = libraryViewMode,
                        upsellItemData = upsellItemData,
                        onToggleFavorite = onToggleFavorite,
                        onDrillIntoBookSet = onDrillIntoBookSet,
                        onDrillIntoVideoTracks = onDrillIntoVideoTracks,
                        onDrillIntoSubscriptionManagement = onDrillIntoSubscriptionManagement,
                        onOpenLibraryItem = onOpenLibraryItem,
                        onPlayAudio = onPlayAudio,
                        onManageAudioDownload = onManageAudioDownload,
                        onNavToSettings = onNavToSettings,
                        onOpenStudyBible = onOpenStudyBible,
                        onLibraryItemClicked = onLibraryItemClicked,
                        onDownloadLibraryItem = onDownloadLibraryItem,
                        onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
                        onOffloadLibraryItem = onOffloadLibraryItem,
                        onOffloadAndHideLibraryItem = onOffloadAndHideLibraryItem,
                        onProductClicked = onProductClicked,
                        getResourceDescription = getResourceDescription,
                        getResourceCompletionProgress = getResourceCompletionProgress,
                        restoreResourceTutorialsToShow = restoreResourceTutorialsToShow,
                        onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown,
                        searchText = searchText,
                    )
                }
            }
        }
    }
}

/**
 * Section title in the theme's black-or-white colour, at 16sp and left-aligned. The callers here
 * pass no modifier, so the text takes only the width it needs.
 */
@Composable
internal fun ContentTextHeader(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = QuabeVioTheme.colors.otBlackOrWhite,
        fontSize = 16.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = TextAlign.Left,
    )
}

@Composable
internal fun NoContentText(text: String, modifier: Modifier = Modifier) {
    // Message text at 18sp, two sizes above the headers. Centring applies within the text's own
    // bounds, so with the default modifier a single short line sits at the start of its cell, and
    // only wrapped lines appear centred.
    Text(
        text = text,
        modifier = modifier,
        color = QuabeVioTheme.colors.otBlackOrWhite,
        fontSize = 18.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = TextAlign.Center,
    )
}

/**
 * One library result in the search grid: the badge is shown, the item is not selected and its
 * position is 0. Reordering and the restore tutorial's shown callback do nothing, and the
 * description is empty.
 */
@Composable
internal fun searchContentGridItem(
    libraryItem: ILibraryItem,
    libraryViewMode: LibraryViewModeEnum,
    upsellItemData: Map<Long, UpsellItemData>,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onDrillIntoBookSet: (Long, OptionalInt) -> Unit,
    onDrillIntoVideoTracks: (Long) -> Unit,
    onDrillIntoSubscriptionManagement: (Long) -> Unit,
    onOpenLibraryItem: (ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onNavToSettings: () -> Unit,
    onOpenStudyBible: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadAndHideLibraryItem: ((ILibraryItem) -> Unit)?,
    getLibraryItemCompletionProgress: (ILibraryItem) -> Double?,
) {
    // The grid's (ILibraryItem) -> Double callback fits this Double? parameter because function
    // types are covariant in their return type. The nullable offload-and-hide callback becomes the
    // view's overflow action, and it may be null.
    LibraryItemView(
        libraryItem = libraryItem,
        libraryViewMode = libraryViewMode,
        showBadge = true,
        isSelected = false,
        position = 0,
        upsellItemData = upsellItemData,
        onToggleFavorite = onToggleFavorite,
        onReorderFavorite = { },
        onDrillIntoBookSet = onDrillIntoBookSet,
        onDrillIntoVideoTracks = onDrillIntoVideoTracks,
        onDrillIntoSubscriptionManagement = onDrillIntoSubscriptionManagement,
        onOpenLibraryItemInEngine = onOpenLibraryItem,
        onPlayAudio = onPlayAudio,
        onManageAudioDownload = onManageAudioDownload,
        onOpenStudyBible = onOpenStudyBible,
        onLibraryItemClicked = onLibraryItemClicked,
        onDownloadLibraryItem = onDownloadLibraryItem,
        onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
        onOffloadLibraryItem = onOffloadLibraryItem,
        onOverflowAction = onOffloadAndHideLibraryItem,
        getResourceDescription = { "" },
        getResourceCompletionProgress = getLibraryItemCompletionProgress,
        onShowRestoreResourceTutorialShown = { },
        onNavToSettings = onNavToSettings
    )
}

/**
 * One library result in the search list, at its restore-tutorial position, with the description
 * and completion progress the list shows. Reordering does nothing.
 */
@Composable
private fun searchContentListItem(
    libraryItem: ILibraryItem,
    libraryViewMode: LibraryViewModeEnum,
    upsellItemData: Map<Long, UpsellItemData>,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onDrillIntoBookSet: (Long, OptionalInt) -> Unit,
    onDrillIntoVideoTracks: (Long) -> Unit,
    onDrillIntoSubscriptionManagement: (Long) -> Unit,
    onOpenLibraryItem: (ILibraryItem, Int) -> Unit,
    onPlayAudio: (Resource2) -> Unit,
    onManageAudioDownload: (Resource2) -> Unit,
    onNavToSettings: () -> Unit,
    onOpenStudyBible: (StudyBible, OpenStudyBibleViewModeEnum) -> Unit,
    onLibraryItemClicked: (ILibraryItem) -> Unit,
    onDownloadLibraryItem: (ILibraryItem) -> Unit,
    onCancelDownloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadLibraryItem: (ILibraryItem) -> Unit,
    onOffloadAndHideLibraryItem: ((ILibraryItem) -> Unit)?,
    getResourceDescription: (ILibraryItem) -> String,
    getResourceCompletionProgress: (ILibraryItem) -> Double,
    restoreResourceTutorialsToShow: Int,
    onShowRestoreResourceTutorialShown: () -> Unit,
) {
    // Unlike the grid item, the badge is hidden and the caller's description, progress and
    // tutorial-shown callbacks are passed through, so each row can show a description and react to
    // the restore tutorial.
    LibraryItemView(
        libraryItem = libraryItem,
        libraryViewMode = libraryViewMode,
        showBadge = false,
        isSelected = false,
        position = restoreResourceTutorialsToShow,
        upsellItemData = upsellItemData,
        onToggleFavorite = onToggleFavorite,
        onReorderFavorite = { },
        onDrillIntoBookSet = onDrillIntoBookSet,
        onDrillIntoVideoTracks = onDrillIntoVideoTracks,
        onDrillIntoSubscriptionManagement = onDrillIntoSubscriptionManagement,
        onOpenLibraryItemInEngine = onOpenLibraryItem,
        onPlayAudio = onPlayAudio,
        onManageAudioDownload = onManageAudioDownload,
        onOpenStudyBible = onOpenStudyBible,
        onLibraryItemClicked = onLibraryItemClicked,
        onDownloadLibraryItem = onDownloadLibraryItem,
        onCancelDownloadLibraryItem = onCancelDownloadLibraryItem,
        onOffloadLibraryItem = onOffloadLibraryItem,
        onOverflowAction = onOffloadAndHideLibraryItem,
        getResourceDescription = getResourceDescription,
        getResourceCompletionProgress = getResourceCompletionProgress,
        onShowRestoreResourceTutorialShown = onShowRestoreResourceTutorialShown,
        onNavToSettings = onNavToSettings
    )
}

/** One store result in the search grid; a product with no form is opened as UNKNOWN. */
@Composable
private fun searchContentGridStoreItem(
    libraryItem: ILibraryProduct,
    onProductClicked: (productId: Long, productForm: ProductFormEnum) -> Unit,
    libraryViewMode: LibraryViewModeEnum,
) {
    // The lambda turns the two-argument product callback into the no-argument click that the
    // product view expects. It reads productId and productForm from the captured product only when
    // clicked. isGrid true selects the grid form, and selection is always off in search.
    LibraryProductItemView(
        product = libraryItem,
        onProductClicked = { onProductClicked(libraryItem.productId, libraryItem.productForm ?: ProductFormEnum.UNKNOWN) },
        isSelected = false,
        isGrid = true,
        libraryViewMode = libraryViewMode,
    )
}

/** One store result in the search list; a product with no form is opened as UNKNOWN. */
@Composable
private fun searchContentListStoreItem(
    libraryItem: ILibraryProduct,
    onProductClicked: (productId: Long, productForm: ProductFormEnum) -> Unit,
    libraryViewMode: LibraryViewModeEnum,
) {
    // This is identical to searchContentGridStoreItem except that isGrid is false, so a change to
    // the product click handling belongs in both.
    LibraryProductItemView(
        product = libraryItem,
        onProductClicked = { onProductClicked(libraryItem.productId, libraryItem.productForm ?: ProductFormEnum.UNKNOWN) },
        isSelected = false,
        isGrid = false,
        libraryViewMode = libraryViewMode,
    )
}
