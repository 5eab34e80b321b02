package quabevio.melvovio.fragments.annotations.models.stateModels

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItemLazy
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationOverviewTabsEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.Category2
import kotlinx.coroutines.flow.Flow

/**
 * State of the annotation overview (list of notes, highlights, saved passages, ribbons or tagged
 * items in one category), with the callbacks the screen uses. The sort tab and direction are the
 * preference flows, read where needed.
 */
data class AnnotationOverviewStateModel(
    val annotationTypeEnum: AnnotationTypeEnum,
    val categoryId: Long,
    val loading: Boolean,
    val annotations: List<AnnotationItemLazy>,
    val categories: List<Category2>,
    val ribbons: Map<Long, List<AnnotationItemLazy>>,
    val currentSortTab: Flow<AnnotationOverviewTabsEnum>,
    val searchText: String,
    val inEditMode: Boolean,
    val filterByTag: Long?,
    val filterByHighlighterId: Long?,
    val sortAscending: Flow<Boolean>,
    val lastItemIndex: Int,
    val updateLastItemIndex: (index: Int) -> Unit,
    val loadMoreAnnotationItems: (indexesToLoad: Int) -> Unit,
    val loadMoreRibbons: (indexesToLoad: Int) -> Unit,
    val updateCurrentSortTab: (newSortTab: AnnotationOverviewTabsEnum) -> Unit,
    val updateSearchText: (newSearchText: String) -> Unit,
    val deleteCategory: (category: Category2) -> Unit,
    val goToAnnotationReference: (annotation: AnnotationItem) -> Unit,
    val onDownloadAnnotationDoc: (annotation: AnnotationItem) -> Unit,
    val deleteAnnotations: (selectedAnnotations: List<AnnotationItem>) -> Unit,
    val onEditModeToggled: () -> Unit,
    val onAnnotationItemEditSelected: (annotationItem: AnnotationItem) -> Unit,
    val getAnnotationItemsSelectedForEditing: () -> Collection<AnnotationItem>
)
