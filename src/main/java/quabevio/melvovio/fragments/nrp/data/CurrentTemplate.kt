/*
 * Holds a template id with its optional template record, optional store product detail and image
 * URL.
 */
package quabevio.melvovio.fragments.nrp.data

import quabevio.melvovio.store.data.ProductListItem
import unnamed.VerseRecordMarker

class CurrentTemplate(
    val templateId: Long,
    val template: VerseRecordMarker?,
    val productDetail: ProductListItem?,
    val imageUrl: String
)
