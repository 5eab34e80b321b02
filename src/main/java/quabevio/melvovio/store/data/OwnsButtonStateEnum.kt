/*
 * Maps a document's integer download state, its product form and whether it is bundled to the
 * button shown for an owned product.
 */
package quabevio.melvovio.store.data

enum class OwnsButtonStateEnum {
    DOWNLOAD,
    CANCEL,
    OPEN,
    SHOW_NOTHING,
    INSTALLED
    ;

    companion object {
        fun getOwnsButtonState(documentDownloadState: Int,
                               productFormEnum: ProductFormEnum,
                               isBundled: Boolean): OwnsButtonStateEnum {

            // Any state not listed, such as 0 or 1, falls through to DOWNLOAD.
            val downloadState =  when (documentDownloadState) {
                // document states that show a cancel button
                2,
                3,
                4,
                5,
                6,
                7,
                10,
                11 -> OwnsButtonStateEnum.CANCEL

                // document states that show open, installed or nothing
                8,
                9 -> {
                    // For states 8 and 9 the form is checked before bundling, so a bundled feature
                    // still shows nothing, a bundled audio item shows INSTALLED and an unbundled
                    // one shows OPEN.
                    val isFeature = productFormEnum == ProductFormEnum.FEATURE
                    if (isFeature) {
                        OwnsButtonStateEnum.SHOW_NOTHING
                    } else if (isBundled) {
                        OwnsButtonStateEnum.INSTALLED
                    } else {
                        OwnsButtonStateEnum.OPEN
                    }
                }
                else -> OwnsButtonStateEnum.DOWNLOAD
            }
            return downloadState
        }
    }

}
