/*
 * Draws one row of a lazily loaded annotation list, called like a function with a scope and an
 * index. The entry at that index is observed with the lifecycle. Once it holds an annotation, the
 * row gets callbacks: edit and move go to the supplied lambdas, while delete and edit-selection go
 * to the overview state model. Until then an empty fixed-height row holds the space.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItemLazy
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

class AnnotationListItemContent(
    private val items: List<Any?>,
    private val containingWindowEnum: ContainingWindowEnum,
    private val overviewModel: AnnotationOverviewStateModel,
    private val currentLevel: Int,
    private val editAnnotation: (AnnotationItem) -> Unit,
    private val moveAnnotation: (AnnotationItem) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry must be an AnnotationItemLazy, since any other type or a null makes this
        // cast throw, and an index outside the list throws as well.
        val item = items[index] as AnnotationItemLazy
        // The row recomposes whenever the annotation flow emits, and a null value means not yet
        // loaded, which selects the placeholder branch below.
        val annotation = item.annotationItem.collectAsStateWithLifecycle().value
        if (annotation != null) {
            AnnotationItem(
                item = annotation,
                containingWindowEnum = containingWindowEnum,
                filterByTag = overviewModel.filterByTag,
                currentLevel = currentLevel,
                selectAnnotation = GoToAnnotationReferenceAction(overviewModel, annotation),
                deselectAnnotation = DownloadAnnotationDocAction(overviewModel, annotation),
                editAnnotation = { editAnnotation(annotation) },
                onMoveAnnotation = { moveAnnotation(annotation) },
                onDeleteAnnotation = { overviewModel.deleteAnnotations(listOf(annotation)) },
                withinEditMode = overviewModel.inEditMode,
                onEditSelectedChange = { overviewModel.onAnnotationItemEditSelected(annotation) },
            )
            // Keyed on the edit-mode flag, this block reruns each time the flag changes, and
            // leaving edit mode clears this item's selection so no row stays marked afterwards.
            LaunchedEffect(overviewModel.inEditMode) {
                if(!overviewModel.inEditMode) {
                    annotation.editSelected.value = false
                }
            }
        } else {
            // Placeholder row while the annotation has not been loaded yet
            Row(modifier = Modifier.height(54.dp), verticalAlignment = Alignment.Top) {  }
        }
    }
}
