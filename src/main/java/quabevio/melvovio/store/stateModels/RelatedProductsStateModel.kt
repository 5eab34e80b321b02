/*
 * Pairs a loading flag with a RelatedSet list; a null list differs from an empty one.
 */
package quabevio.melvovio.store.stateModels

import quabevio.melvovio.store.data.RelatedSet

data class RelatedProductsStateModel(
    val loading: Boolean,
    val relatedSets: List<RelatedSet>?,
)
