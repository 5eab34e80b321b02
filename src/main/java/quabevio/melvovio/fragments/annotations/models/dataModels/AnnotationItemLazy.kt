/*
 * Wraps an annotation id and loads its AnnotationItem on demand into a state flow that observers
 * can collect.
 */
package quabevio.melvovio.fragments.annotations.models.dataModels

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Only annotationId is a constructor property, so it alone takes part in equals, hashCode and
 * copy; a copy starts with an empty flow and has to load again.
 */
data class AnnotationItemLazy(val annotationId: Long ) {
    private val _annotationItem = MutableStateFlow<AnnotationItem?>(null)
    val annotationItem: StateFlow<AnnotationItem?> = _annotationItem.asStateFlow()

    /**
     * Loads at most once after a success; if the factory returned null, the value stays null and
     * the next call tries again.
     */
    fun loadAnnotationItem() {
        if (_annotationItem.value == null) {
            _annotationItem.value = AnnotationItem.createFromAnnotationId(annotationId)
        } else {
            // We already have it. Do nothing
        }
    }
}
