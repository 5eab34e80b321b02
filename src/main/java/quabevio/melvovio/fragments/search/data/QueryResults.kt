package quabevio.melvovio.fragments.search.data

import com.google.gson.annotations.SerializedName

import core.otBook.library.otLibrary

import unnamed.DocumentProduct
import unnamed.ReaderSettings
import unnamed.SelectedFragment
import unnamed.VerseLocationStore
import unnamed.VerseRangePair
import unnamed.XmlStringBuilder

data class QueryResults(
    @SerializedName("verse_references") val verseReferencesRaw: List<String>?,
    @SerializedName("actual_search") val actualSearch: String?,
    @SerializedName("suggested") val suggested: List<String>?,
    @SerializedName("message") val message: String?
) {
    /**
     * Gson skips transient fields, so this list is filled only by parseVerseReferences.
     */
    @Transient
    var verseReferenceItems: List<VerseReferenceItem> = emptyList()
    var bookFilterIds: List<Int>? = null
    var productId: Long = -1 // The Bible product this query was for

    fun parseVerseReferences() {
        // A null raw list returns early with no items.
        val refs = verseReferencesRaw ?: run {
            verseReferenceItems = emptyList()
            return
        }

        // If productId is not set, we'll try to use the default Bible
        var product: DocumentProduct? = null
        var verseInfo: VerseLocationStore? = null
        
        if (productId != -1L) {
            product = otLibrary.getInstance().getDocument(productId)
            if (product != null && product.isBible) {
                verseInfo = product.getContent()?.getVerseInfo()
            }
        }
        
        // Fallback to default Bible if no product specified or found
        if (verseInfo == null) {
            product = otLibrary.getInstance().getDefaultDocument()
            verseInfo = product?.getContent()?.getVerseInfo()
        }
        
        val items = mutableListOf<VerseReferenceItem>()

        // If we couldn't find a product, there are no items to show
        if (product == null) {
            verseReferenceItems = items
            return
        }

        for (ref in refs) {
            val parts = ref.split('|')
            if (parts.isEmpty()) continue

            try {
                val refStr = parts[0] // guaranteed
                // A score of "0.873" gives "87%". A score that is not a number throws and drops
                // the whole reference.
                val relevance = if (parts.size > 1) {
                    val f = parts[1].toFloat() * 100
                    "%.0f".format(f) + "%"
                } else {
                    "N/A"
                }

                val verseRangePair = VerseRangePair.parseRange(refStr, verseInfo)

                // We have the possibility the pair cannot be found if it is an invalid verse
                val firstVerse = verseRangePair.start.location
                val lastVerse = verseRangePair.end.location
                // Drop the reference if either end is not a known verse.
                if (verseInfo != null && (!verseInfo.hasVerseLocation(firstVerse) || !verseInfo.hasVerseLocation(lastVerse)))
                    continue

                // Check if this verse reference is from a book in the filter
                if (bookFilterIds != null) {
                    // Keep a range when either its first or its last book is in the filter.
                    if (!bookFilterIds!!.contains(firstVerse.book) && !bookFilterIds!!.contains(lastVerse.book))
                        continue
                }
                // The first reference with a given start verse wins, so input order decides which
                // duplicate is kept.
                if (items.any { it.startVerse?.IsEqual(firstVerse) == true })
                    continue

                // We have to override the product id with the one we resolved
                firstVerse.SetProductId(product.GetObjectId())
                lastVerse.SetProductId(product.GetObjectId())
                val startVerseXML = XmlStringBuilder.getVerseRangeText(firstVerse, lastVerse)

                val settings = ReaderSettings()
                settings.visible = false
                settings.italicNotes = false
                settings.redLetter = false

                val selectedFragmentKey = SelectedFragment.toKey(SelectedFragment(
                    product.GetObjectId(),
                    startVerseXML,
                    firstVerse,
                    lastVerse,
                    settings
                ).getSelection().value)

                items.add(VerseReferenceItem(refStr, relevance, selectedFragmentKey, firstVerse))
            } catch (e: NumberFormatException) {
                continue
            }
        }
        verseReferenceItems = items
    }
}
