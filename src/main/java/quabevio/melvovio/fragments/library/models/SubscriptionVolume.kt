/*
 * Holds display data for one volume in a subscription. Two volumes count as equal whenever their
 * product ids match, whatever their other fields.
 */
package quabevio.melvovio.fragments.library.models

import quabevio.melvovio.store.data.ProductFormEnum

import unnamed.DocumentProduct

data class SubscriptionVolume(
	val productId: Long,
	val productFormEnum: ProductFormEnum,
	val doc: DocumentProduct?,
	val isChosen: Boolean,
	val isLocked: Boolean,
	val coverImagePath: String,
) {
	// Equality and hash depend on the product id only.
	override fun equals(other: Any?): Boolean {
		return (other as? SubscriptionVolume)?.productId == productId
	}

	override fun hashCode(): Int {
		// The Long id is truncated to Int, so distinct ids can share a hash; equals still tells
		// them apart.
		return productId.toInt()
	}

	override fun toString(): String {
		return "SubscriptionVolume(productId=$productId, productFormEnum=$productFormEnum, doc=$doc, isChosen=$isChosen, isLocked=$isLocked, coverImagePath=$coverImagePath)"
	}
}
