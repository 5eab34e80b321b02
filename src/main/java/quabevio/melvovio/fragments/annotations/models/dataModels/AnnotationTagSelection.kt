/*
 * Pairs a user tag with observable Compose state recording whether it is checked.
 */
package quabevio.melvovio.fragments.annotations.models.dataModels

import androidx.compose.runtime.MutableState
import unnamed.UserTagsTable

data class AnnotationTagSelection(
    val tag: UserTagsTable,
    val isChecked: MutableState<Boolean>,
)
