/*
 * A read-only product contract in which productId is required and the cover, form, title and
 * publisher may be null.
 */
package quabevio.melvovio.fragments.library.models.interfaces

import quabevio.melvovio.store.data.ProductFormEnum

interface ILibraryProduct {
    val productId: Long
    val coverImageUrl: String?
    val productForm: ProductFormEnum?
    val title: String?
    val publisher: String?
}
