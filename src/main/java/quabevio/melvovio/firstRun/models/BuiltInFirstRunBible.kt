/*
 * Models a Bible that ships with the app on the first-run screen, keyed by a product id and an
 * optional installed DocumentProduct. Known ids get a fixed title, description, sample verse and
 * bundled drawable. Other ids take their title from the document, and their thumbnail from a cover
 * search whose result is cached on the document. allowDeselect is declared above the init block,
 * so it is already set when init uses it to decide the default selection.
 */
package quabevio.melvovio.firstRun.models

import quabevio.melvovio.R
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import core.otFoundation.exception.otException
import core.otFoundation.image.otImage
import core.otFoundation.logging.otLogger
import unnamed.BookCoverImage
import unnamed.DocumentProduct
import unnamed.ProductContext
import unnamed.PublicationContainer
import unnamed.RegexMatcher
import unnamed.ResourceItem

class BuiltInFirstRunBible(
    productId: Long,
    val doc: DocumentProduct?
) : BaseFirstRunBible() {

    override val productId: Long = productId

    override val allowDeselect: Boolean = FirstRunUtil.isFreeApplication || doc == null //you can always deselect a built in bible in the free apps and if the user does not own it

    override val title: String

    override val isAudio: Boolean

    init {
        if (!allowDeselect) {
            // This line runs only when allowDeselect is false, which needs doc to be non-null, so
            // it always sets true: an owned Bible in a paid app starts selected and stays locked
            // in.
            isSelected.value = doc != null //if it's an installed product then it is by default selected
        }
        // The id table is used when the document is absent or has no title; an unlisted id with no
        // document gets an empty title.
        title = doc?.GetTitle() ?: getTitleForBuildInProductId()
        // document type 2 is audio; 27783 is the KJV Audio Bible
        isAudio = (doc != null && doc.documentType == 2) || productId == 27783L
    }

    /**
     * This is the same id set as the drawable table in getThumbnailData, so a listed id always has
     * both a name and a bundled image.
     */
    private fun getTitleForBuildInProductId(): String {
        return when (productId) {
            16583L -> "English Standard Version"
            16615L -> "King James Version"
            16633L -> "New King James Version"
            17562L -> "New International Version"
            16703L -> "New Living Translation"
            16648L -> "Almeida Revista e Atualizada"
            16663L -> "Reina Valera 1960"
            27783L -> "KJV Audio Bible"
            41107L -> "Christian Standard Bible"
            else -> ""
        }
    }

    /**
     * Ids 16648, 16663 and 27783 are in the title table but not here, so they and any unlisted id
     * get an empty description.
     */
    fun getBibleDescriptionForBuiltInProductId(): String {
        when (productId) {
            16615L -> {
                return "A classic, older translation that generally renders the text on a word-by-word basis.  It is known for its use of now-archaic words such as “thee” and “thou”."
            }
            16633L -> {
                return "A modern, word-for-word translation that is heavily influenced by the King James Version, but which updates archaic words and expressions for improved readability."
            }
            17562L -> {
                return "A modern, phrase-by-phrase translation that focuses on the meaning of words in context."
            }
            16703L -> {
                return "A modern, thought-for-thought translation that focuses on the overall message of the original text."
            }
            16583L -> {
                return "A modern, essentially literal translation. It generally renders the text on a word-by-word basis, though sometimes switches to a phrase-by-phrase translation to improve readability."
            }
            41107L -> {
                return "A modern translation that attempts to optimally balance word-for-word rendering of the text with clarity and readability."
            }
        }
        return ""
    }

    /**
     * Each listed translation gives its own wording of one passage. Ids missing from this table
     * return an empty string while still sharing the reference below.
     */
    fun getBibleVerseForBuiltInProductId(): String {
        when (productId) {
            16615L -> {
                return "Yea, though I walk through the valley of the shadow of death, I will fear no evil: for thou art with me; thy rod and thy staff they comfort me."
            }
            16633L -> {
                return "Yea, though I walk through the valley of the shadow of death, I will fear no evil; For You are with me; Your rod and Your staff, they comfort me."
            }
            17562L -> {
                return "Even though I walk through the darkest valley, I will fear no evil, for you are with me; your rod and your staff, they comfort me."
            }
            16703L -> {
                return "Even when I walk through the darkest valley, I will not be afraid, for you are close beside me. Your rod and your staff protect and comfort me."
            }
            16583L -> {
                return "Even though I walk through the valley of the shadow of death, I will fear no evil, for you are with me; your rod and your staff, they comfort me."
            }
            41107L -> {
                return "Even when I go through the darkest valley, I fear no danger, for you are with me; your rod and your staff — they comfort me."
            }
        }
        return ""
    }

    /**
     * This is returned for every id, even those whose verse text is empty.
     */
    fun getBibleVerseRefForBuiltInProductId(): String {
        return "Psalm 23:4"
    }

    /**
     * The result is either an Int drawable resource or the cover image's source data, so callers
     * must handle both kinds. The getter re-runs on each read, but the document's cache makes
     * repeat lookups cheap.
     */
    override val getThumbnailData: Any
        get() {
            // Listed ids return their bundled drawable without touching the document, even when
            // one is installed.
            return when (productId) {
                16583L -> R.drawable.esv
                16615L -> R.drawable.kjv
                16633L -> R.drawable.nkjv
                17562L -> R.drawable.niv
                16703L -> R.drawable.nlt
                16648L -> R.drawable.ara
                16663L -> R.drawable.rv60
                27783L -> R.drawable.kjv_audio
                41107L -> R.drawable.csb
                else -> {
                    if (doc != null) {
                        val doc: DocumentProduct = doc
                        // The cache is read under cacheLock. On a miss, the search below runs
                        // outside the lock, so two threads may both search, and the write-back
                        // keeps whichever result was stored first.
                        val cover = synchronized(doc.cacheLock) { doc.locationCache } ?: run {
                            // Step 1 is a fast pass before checking for any content item.
                            // Step 2 checks for well-known cover files or the cover-image item in
                            // the opf and may be a decrypting operation.
                            var bookCoverImage: BookCoverImage? = null
                            val coverFile = BookCoverImage.findCoverFile(doc)
                            if (coverFile != null) {
                                bookCoverImage = BookCoverImage(coverFile)
                            }

                            //check for a cover image in the content
                            if (bookCoverImage == null) {
                                var image: otImage? = null
                                val content: ProductContext? = doc.content
                                if (content != null) {
                                    image = content.coverImage
                                    // A cover image already held on the content is used as is.
                                    // Only its absence starts the name search and publication
                                    // fallback.
                                    if (image == null) {
                                        //check for resources with well-known cover names
                                        val imageSearch =
                                            arrayOf("ot_cover_image.jpg", "ot_cover_image.jpeg", "ot_cover_image.png", "cover.jpg", "cover.png", "OEBPS/Images/cover-image.jpg")
                                        // Names are tried in order, and the loop stops at the
                                        // first that gives an image. A missing path throws and is
                                        // skipped; a null stream just moves on.
                                        for (string in imageSearch) {
                                            try {
                                                val data = content.source?.OpenFile(string)
                                                try {
                                                    if (data != null) {
                                                        // Storing the image on content as well lets later
                                                        // lookups on the same content skip this search.
                                                        content.coverImage = otImage
                                                            .ImageFromEncryption(data, content.decryptionKey)
                                                    }
                                                } finally {
                                                    // The stream is disposed in finally, so it is
                                                    // released even when decryption throws.
                                                    data?.Dispose()
                                                }
                                            } catch (e: otException) {
                                                // Path not found. Move to next option.
                                            }
                                            image = content.coverImage
                                            if (image != null) {
                                                break
                                            }
                                        }

                                        //Fall back to the publication's cover-image or cover item
                                        if (content.coverImage == null) {
                                            val publication: PublicationContainer? = content.book
                                            var coverItem: ResourceItem? = publication?.getItem("cover-image")

                                            val type = coverItem?.GetMediaType()

                                            // For example, a cover-image item with media type
                                            // image/jpeg is kept. One with text/html or no media
                                            // type is replaced by the item named cover, whose type
                                            // is not checked.
                                            if (coverItem == null || (type == null || !RegexMatcher.containsMatch(type, "^image"))) {
                                                coverItem =  publication?.getItem("cover")
                                            }


                                            // Fall through to the next case if no image can be created.
                                            if (coverItem != null) {
                                                try {
                                                    // This uses the same open, decrypt and dispose
                                                    // pattern as the name search. Here, though, an
                                                    // otException is logged instead of silently ignored.
                                                    val data = content.openContentStream(coverItem)
                                                    try {
                                                        if (data != null) {
                                                            content.coverImage = otImage
                                                                .ImageFromEncryption(data, content.decryptionKey)
                                                        }
                                                    } finally {
                                                        data?.Dispose()
                                                    }
                                                } catch (e: otException) {
                                                    // Path not found. Move to next option.
                                                    otLogger.Instance()
                                                        .LogError(String.format("%1\$s", e.GetErrorMessage()))
                                                }
                                            }
                                        }
                                        image = content.coverImage
                                    }
                                }

                                if (image != null) {
                                    bookCoverImage = BookCoverImage(image)
                                }
                            }
                            // This is the last resort when no file or content image was found,
                            // looked up by the document's category name and object id.
                            if (bookCoverImage == null) {
                                bookCoverImage = BookCoverImage.loadCover(doc.categoryName, doc.GetObjectId())
                            }
                            synchronized(doc.cacheLock) {
                                // The cache is filled only when empty, so a cover stored meanwhile
                                // by another thread is not overwritten. The block's value,
                                // possibly null, becomes cover.
                                if (doc.locationCache == null && bookCoverImage != null) {
                                    doc.locationCache = bookCoverImage
                                }
                                doc.locationCache
                            }
                        }
                        // Every path without usable image source data ends at the generic
                        // missing-book drawable.
                        val image  = cover?.image
                        if (image != null) {
                            val sourceData = image.GetSourceData()
                            if (sourceData != null) {
                                sourceData
                            } else {
                                R.drawable.generic_missing_book_cover
                            }
                        } else {
                            R.drawable.generic_missing_book_cover
                        }
                    } else {
                        R.drawable.generic_missing_book_cover
                    }
                }
            }
        }

    override val relatedTextProducts: List<Long>
        get() {
            // Only the KJV Audio Bible (27783) has a related text product (KJV id 16615)
            if (productId == 27783L) {
                return listOf(16615L)
            }
            return emptyList()
        }


}
