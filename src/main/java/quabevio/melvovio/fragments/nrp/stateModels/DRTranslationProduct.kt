/*
 * One translation product: title, numeric id and two audio flags.
 */
package quabevio.melvovio.fragments.nrp.stateModels

data class DRTranslationProduct(
    val title: String,
    val productId: Long,
    val isAudio: Boolean,
    val isAudioStoreLink: Boolean = false
)
