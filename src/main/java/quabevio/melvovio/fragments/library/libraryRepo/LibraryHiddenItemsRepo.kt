package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context

import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

import core.otBook.library.otLibrary

import unnamed.DocumentProduct
import unnamed.JsonArray
import unnamed.JsonSet

/**
 * This contains scratch for querying all the hidden library items.
 */
object LibraryHiddenItemsRepo {

    /**
     * Checks a DocumentProduct to see if it is hidden and not in a JsonSet of component IDs.
     *
     * @param componentIds A JsonSet containing the IDs of components that should be excluded.
     * @param product The DocumentProduct to check.
     * @return True if the product is hidden and its ID is not in the componentIds set, false otherwise.
     */
    private fun isHiddenItemNotInSet(
        componentIds: JsonSet,
        product: DocumentProduct
    ): Boolean {
        // A hidden product is still excluded when its id appears in componentIds.
        return product.isHidden && !componentIds.items.contains(product.GetObjectId())
    }

    // query all items in the library that are hidden.
    fun getAllHiddenLibraryItems(context: Context): List<ILibraryItem> {
        val componentIds = otLibrary.getInstance().componentIds
        val library = otLibrary.getInstance()
        val hiddenLibraryItems = JsonArray()
        val products = library.getAllDocuments()
        for (product in products.items) {
            // keep hidden products that are not listed as components
            if (product != null && isHiddenItemNotInSet(componentIds, product as DocumentProduct)) {
                hiddenLibraryItems.addItem(product)
            }
        }
        val resources = ArrayList<ILibraryItem>()
        for (item in hiddenLibraryItems.items) {
            // The cast cannot fail, since only DocumentProduct items were added to
            // hiddenLibraryItems above.
            val product = item as DocumentProduct
            val pType = product.documentType
            when (pType) {
                // book set types
                3, 4 -> {
                    val bookSet = otLibrary.getInstance().getCollection(product.GetObjectId())
                    // A collection that cannot be found or converted is skipped, so the result can
                    // hold fewer items than hiddenLibraryItems.
                    if (bookSet != null) {
                        val bibleSet = BookSet.createBookSetFromOtBookset(bookSet)
                        if (bibleSet != null) {
                            resources.add(bibleSet)
                        }
                    }
                }

                // study bible type
                5 -> {
                    val studyBibleSet = otLibrary.getInstance().getCollection(product.GetObjectId())
                    if (studyBibleSet != null) {
                        val studyBible = StudyBible.createStudyBibleFromOtBookSet(studyBibleSet)
                        if (studyBible != null) {
                            resources.add(studyBible)
                        }
                    }
                }

                else -> {
                    // Unlike the collection branches, this always adds an item.
                    val resource =
                        Resource2.createResourceFromDocument(product, false)
                    resources.add(resource)
                }
            }
        }
        // Items keep the order of allDocuments; the list is empty when nothing qualifies.
        return resources
    }
}
