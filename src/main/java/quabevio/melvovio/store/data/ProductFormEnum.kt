package quabevio.melvovio.store.data

import java.util.Locale

enum class ProductFormEnum(override val type: String) : IProductForm {

    AUDIO("audio"),
    BOOK_SET("book_set"),
    E_TEXT("etext"),
    SUBSET("subset"),
    FEATURE("feature"),
    VIDEO("video"),
    SUBSCRIPTION("subscription"),
    STUDY_BIBLE("study_bible"),
    UNKNOWN("unknown");

    companion object {

        /**
         * Comma-separated product form names (these are exact product form names expected)
         */
        fun getAllProductFormEnumForFilter(): String {
            // Lists every form except UNKNOWN, with no trailing comma:
            // "etext,audio,feature,video,book_set,study_bible,subset,subscription".
            val resultString =  StringBuilder()
            resultString
                .append(E_TEXT.type).append(",").append(AUDIO.type).append(",")
                .append(FEATURE.type).append(",").append(VIDEO.type).append(",")
                .append(BOOK_SET.type).append(",").append(STUDY_BIBLE.type).append(",")
                .append(SUBSET.type).append(",").append(SUBSCRIPTION.type)
            return resultString.toString()
        }

        /**
         * Converts a product form to its document type
         */
        fun getDocumentTypeForEnum(type: ProductFormEnum): Int {
            // This does not round-trip. SUBSET maps to 3, which getEnumForDocumentType reads as
            // BOOK_SET, and FEATURE or UNKNOWN map to 1, which reads back as E_TEXT.
            return when(type) {
                BOOK_SET -> {
                    3
                }

                E_TEXT -> 1
                VIDEO -> 7
                AUDIO -> 2
                STUDY_BIBLE -> 5
                SUBSET -> 3
                SUBSCRIPTION -> 8
                else -> 1
            }
        }
        fun getEnumFromProductFormString(type: String?) : ProductFormEnum {
            // Locale.ROOT keeps the lowercasing independent of the device locale; null and
            // unrecognised strings give UNKNOWN.
            return when(type?.lowercase(Locale.ROOT)) {
                "etext" -> E_TEXT
                "audio" -> AUDIO
                "subset" -> SUBSET
                "book_set" -> BOOK_SET
                "feature" -> FEATURE
                "video" -> VIDEO
                "subscription" -> SUBSCRIPTION
                "study_bible" -> STUDY_BIBLE
                else -> UNKNOWN
            }
        }

        /**
         * Uses document type to get matching product type
         */
        fun getEnumForDocumentType(docType: Int) : ProductFormEnum {
            return when(docType) {
                // book types
                3 -> BOOK_SET
                // Both 3 and 4 read as BOOK_SET, and SUBSET is never returned here.
                4 -> BOOK_SET
                1 -> E_TEXT
                5 -> STUDY_BIBLE
                // audio, video and subscription types
                7 -> ProductFormEnum.VIDEO
                2 -> AUDIO
                8 -> SUBSCRIPTION
                else -> UNKNOWN
            }
        }

        /**
         * True for the audio style forms: audio, feature and video
         */
        fun isAudioStyle(type: ProductFormEnum?) : Boolean {
            return type == AUDIO || type == FEATURE || type == VIDEO
        }

        /**
         * A few book types get a book spine
         */
        fun shouldAddBookSpine(type: ProductFormEnum?) : Boolean {
            // Sets and subsets get no spine; only e-text and study bible forms do.
            return type == E_TEXT || type == STUDY_BIBLE
        }

        /**
         * True for book set, subset and e-text forms
         */
        fun isBook(type: ProductFormEnum) : Boolean {
            // STUDY_BIBLE is not a book here, though shouldAddBookSpine includes it.
            return type == BOOK_SET || type == SUBSET || type == E_TEXT
        }

        /**
         * True for book set and subset forms
         */
        fun isBookSet(type: ProductFormEnum?) : Boolean {
            return type == BOOK_SET || type == SUBSET
        }
    }
}
