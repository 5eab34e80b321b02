/*
 * Draws one annotation row by index. It observes the item's lazily loaded value, and once that
 * value is present it builds remembered callbacks bound to it and passes them, with the list-wide
 * settings, to AnnotationItem. Until the value is present it shows an empty row of fixed height.
 * All actions come in through the constructor, so the row calls no state model directly.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItemLazy
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum

class RibbonItemContent(
    private val items: List<AnnotationItemLazy>,
    private val containingWindowEnum: ContainingWindowEnum,
    private val filterByTag: Long?,
    private val currentLevel: Int,
    private val goToAnnotationReference: (AnnotationItem) -> Unit,
    private val onDownloadAnnotationDoc: (AnnotationItem) -> Unit,
    private val deleteAnnotation: (AnnotationItem) -> Unit,
    private val inEditMode: Boolean,
    private val onAnnotationItemEditSelected: (AnnotationItem) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Indexing throws if index lies outside items, so the caller's item count must match this
        // list.
        val item = items[index]
        // The row recomposes when the item's flow emits, for example when it goes from null to a
        // loaded item.
        val annotationItem = item.annotationItem.collectAsStateWithLifecycle().value
        if (annotationItem != null) {
            val cwe = containingWindowEnum
            // Keying remember on the callback and the item keeps the same lambda across
            // recompositions and builds a new one only when either of them changes.
            val goToReferenceAction = remember(goToAnnotationReference, annotationItem) {
                { goToAnnotationReference(annotationItem) }
            }
            val downloadDocAction = remember(onDownloadAnnotationDoc, annotationItem) {
                { onDownloadAnnotationDoc(annotationItem) }
            }
            // Two separate no-op lambdas fill the two slots that follow the download action, and
            // each is created once per row.
            val emptyAction = remember { {} }
            val otherEmptyAction = remember { {} }
            val deleteAction = remember(deleteAnnotation, annotationItem) {
                { deleteAnnotation(annotationItem) }
            }
            val editSelectedAction = remember(onAnnotationItemEditSelected, annotationItem) {
                { onAnnotationItemEditSelected(annotationItem) }
            }
            AnnotationItem(
                annotationItem,
                cwe,
                filterByTag,
                currentLevel,
                goToReferenceAction,
                downloadDocAction,
                emptyAction,
                otherEmptyAction,
                deleteAction,
                inEditMode,
                editSelectedAction
            )
            // Restarts whenever inEditMode changes, including the first composition. While edit
            // mode is off, it clears this item's selection flag so no row stays selected after
            // editing ends.
            LaunchedEffect(inEditMode) {
                if (!inEditMode) {
                    annotationItem.editSelected.value = false
                }
            }
        } else {
            // Empty placeholder row while the item is not loaded yet.
            Row(
                modifier = Modifier.height(54.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {}
        }
    }
}
