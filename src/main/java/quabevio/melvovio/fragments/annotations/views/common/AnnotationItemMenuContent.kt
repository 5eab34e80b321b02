/*
 * Emits the entries of one annotation's drop-down menu inside a ColumnScope: a go-to entry, edit
 * and move entries for most annotation types, and a delete entry. Go-to, edit and move hand
 * control straight to callbacks supplied by the owner. Delete only sets the shared dialog flag to
 * true, leaving the owner to show the confirmation, which AnnotationItemDeleteButtonContent can
 * close again by setting the same flag to false.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.repo.AnnotationsUtil

class AnnotationItemMenuContent(
    private val annotation: AnnotationItem,
    private val onGoToAnnotationReferenceCheck: () -> Unit,
    private val editAnnotation: () -> Unit,
    private val moveAnnotation: () -> Unit,
    private val showDeleteConfirmDialog: MutableState<Boolean>
) {
    @Composable
    fun ColumnScope.Content() {
        val reference = annotation.otAnnotation.getStartLocation()

        // When goToBookTitle is non-null, the go-to entry names that book. Otherwise a plain go-to
        // entry appears only if the annotation has a start location, so an annotation with neither
        // gets no go-to entry.
        annotation.goToBookTitle?.let {
            CommonDropDownMenuItem(
                itemName = "${stringResource(R.string.go_to)} $it",
                onClick = onGoToAnnotationReferenceCheck
            )
        } ?: run {
            if (reference != null) {
                CommonDropDownMenuItem(
                    itemName = stringResource(R.string.go_to),
                    onClick = onGoToAnnotationReferenceCheck
                )
            }
        }

        // Annotations with type id 4096 get neither edit nor move. For every other type,
        // AnnotationsUtil picks the edit label from the type id.
        if (annotation.otAnnotation.getAnnotationTypeId() != 4096) {
            CommonDropDownMenuItem(
                itemName = stringResource(
                    AnnotationsUtil.getEditAnnotationTypeStringResource(
                        annotation.otAnnotation.getAnnotationTypeId()
                    )
                ),
                onClick = editAnnotation
            )
            CommonDropDownMenuItem(
                itemName = stringResource(R.string.annotations_move),
                onClick = moveAnnotation
            )
        }

        // Delete is always offered. Its remembered lambda captures this instance's state object
        // once.
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.delete),
            onClick = remember { { Companion.showDeleteConfirmDialog(showDeleteConfirmDialog) } }
        )
    }

    companion object {
        private fun showDeleteConfirmDialog(showDeleteConfirmDialog: MutableState<Boolean>) {
            showDeleteConfirmDialog.value = true
        }
    }
}
