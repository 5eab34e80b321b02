package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import quabevio.melvovio.common.scrolling.KeepScrollPosition
import quabevio.melvovio.common.scrolling.ScrollPositionStateModel
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItemLazy
import quabevio.melvovio.fragments.annotations.models.dataModels.Category2
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

// The lists of the annotation overview, one per kind of annotation type. Each list keeps its
// scroll position in the overview model and loads its annotations a little ahead of the last row
// on screen.

private fun lastVisibleIndex(state: LazyListState): Int =
    state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0

/**
 * Notes, highlights and saved passages: the categories of the shown level (an add row when there
 * are none), then the annotations.
 */
@Composable
fun NotesHighlightsSavedPassagesVariant(
    overviewModel: AnnotationOverviewStateModel,
    containingWindowEnum: ContainingWindowEnum,
    currentLevel: Int,
    addCategory: () -> Unit,
    navigateToCategory: (Category2) -> Unit,
    editCategory: (Category2) -> Unit,
    moveCategory: (Category2) -> Unit,
    editAnnotation: (AnnotationItem) -> Unit,
    moveAnnotation: (AnnotationItem) -> Unit,
    setHideUntilScrolled: (Boolean) -> Unit,
) {
    val lazyListState = rememberLazyListState()
    KeepScrollPosition(
        ScrollPositionStateModel(overviewModel.lastItemIndex) { index -> index?.let(overviewModel.updateLastItemIndex) },
        lazyListState,
        setHideUntilScrolled
    )
    val categories = overviewModel.categories
    val annotations = overviewModel.annotations
    // Annotation rows follow the category rows (or the add row), so their index is the list index
    // less those rows.
    val leadingRows = if (categories.isEmpty()) 1 else categories.size
    val indexesToLoad = remember(lazyListState, leadingRows) {
        derivedStateOf { (lastVisibleIndex(lazyListState) - leadingRows).coerceAtLeast(0) }
    }
    LaunchedEffect(indexesToLoad, overviewModel) { IndexesToLoadObserver(indexesToLoad, overviewModel)(this) }

    val categoryRow = CategoryListItem(categories, overviewModel, containingWindowEnum, currentLevel, navigateToCategory, editCategory, moveCategory)
    val annotationRow = NotesHighlightsItemContent(annotations, containingWindowEnum, overviewModel, currentLevel, editAnnotation, moveAnnotation)
    LazyColumn(state = lazyListState) {
        if (categories.isEmpty()) {
            item { with(EmptyCategoryItemContent(addCategory, overviewModel)) { Content() } }
        } else {
            items(count = categories.size) { index -> categoryRow(this, index) }
        }
        items(count = annotations.size) { index -> with(annotationRow) { invoke(index) } }
    }
}

/** The annotations that carry the overview's tag. */
@Composable
fun TagsVariant(
    overviewModel: AnnotationOverviewStateModel,
    containingWindowEnum: ContainingWindowEnum,
    currentLevel: Int,
    editAnnotation: (AnnotationItem) -> Unit,
    moveAnnotation: (AnnotationItem) -> Unit,
    setHideUntilScrolled: (Boolean) -> Unit,
) {
    val lazyListState = rememberLazyListState()
    KeepScrollPosition(
        ScrollPositionStateModel(overviewModel.lastItemIndex) { index -> index?.let(overviewModel.updateLastItemIndex) },
        lazyListState,
        setHideUntilScrolled
    )
    val indexesToLoad = remember(lazyListState) { derivedStateOf { lastVisibleIndex(lazyListState) } }
    LaunchedEffect(indexesToLoad, overviewModel) { IndexesToLoadObserver(indexesToLoad, overviewModel)(this) }

    val annotations = overviewModel.annotations
    val annotationRow = AnnotationListItemContent(annotations, containingWindowEnum, overviewModel, currentLevel, editAnnotation, moveAnnotation)
    LazyColumn(state = lazyListState) {
        items(count = annotations.size) { index -> annotationRow(this, index) }
    }
}

/** Ribbons grouped by document: a header per document, then its ribbons. */
@Composable
fun RibbonsVariant(
    ribbons: Map<Long, List<AnnotationItemLazy>>,
    loadMoreRibbons: (Int) -> Unit,
    containingWindowEnum: ContainingWindowEnum,
    filterByTag: Long?,
    currentLevel: Int,
    goToAnnotationReference: (AnnotationItem) -> Unit,
    onDownloadAnnotationDoc: (AnnotationItem) -> Unit,
    deleteAnnotation: (AnnotationItem) -> Unit,
    loading: Boolean,
    inEditMode: Boolean,
    onAnnotationItemEditSelected: (AnnotationItem) -> Unit,
) {
    val lazyListState = rememberLazyListState()
    // Ribbons are loaded in the order they are listed; each header row before the last visible
    // row is not a ribbon, so it is taken off the index.
    val indexesToLoad = remember(lazyListState, ribbons) {
        derivedStateOf {
            val last = lastVisibleIndex(lazyListState)
            var rows = 0
            var headers = 0
            for (entry in ribbons.entries) {
                if (rows > last) break
                headers++
                rows += 1 + entry.value.size
            }
            (last - headers).coerceAtLeast(0)
        }
    }
    LaunchedEffect(indexesToLoad, loadMoreRibbons) { RibbonsIndexLoader.load(indexesToLoad, loadMoreRibbons) }

    // While loading there are no rows; the overview draws its spinner over the list.
    if (!loading) {
        LazyColumn(state = lazyListState) {
            for (book in ribbons.entries) {
                item { with(RibbonsBookHeaderItem(book)) { invoke() } }
                val ribbonRow = RibbonItemContent(
                    book.value,
                    containingWindowEnum,
                    filterByTag,
                    currentLevel,
                    goToAnnotationReference,
                    onDownloadAnnotationDoc,
                    deleteAnnotation,
                    inEditMode,
                    onAnnotationItemEditSelected
                )
                items(count = book.value.size) { index -> ribbonRow.invoke(this, index) }
            }
        }
    }
}
