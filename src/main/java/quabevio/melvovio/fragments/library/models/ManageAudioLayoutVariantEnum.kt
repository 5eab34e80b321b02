package quabevio.melvovio.fragments.library.models

/**
 * Whether the manage-audio screen downloads tracks or offloads them. The ordinal travels in the
 * "layoutVariant" route argument.
 */
enum class ManageAudioLayoutVariantEnum {
    DOWNLOAD_DATA,
    OFFLOAD_DATA;

    companion object {
        fun getLayoutVariantFromOrdinal(ordinal: Int): ManageAudioLayoutVariantEnum? {
            return values().getOrNull(ordinal)
        }
    }
}
