/*
 * Groups translation products under one shared heading title, in list order.
 */
package quabevio.melvovio.fragments.nrp.stateModels

data class DRTranslationGroup(
    val title: String,
    val products: List<DRTranslationProduct>
)
