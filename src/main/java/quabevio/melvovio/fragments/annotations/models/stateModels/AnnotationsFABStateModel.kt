/*
 * Pairs an annotation type and FAB state with a state-change callback.
 */
package quabevio.melvovio.fragments.annotations.models.stateModels

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum

/**
 * state is a val, so updateState cannot change this instance.
 */
data class AnnotationsFABStateModel(
   val annotationTypeEnum: AnnotationTypeEnum,
   val state: AnnotationsFABStatesEnum,
   val updateState: (AnnotationsFABStatesEnum) -> Unit,
)
