package quabevio.melvovio.fragments.library.models

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem

/**
 * Cover sizes (dp) of the library item templates. Book covers are 2:3, audio covers square and
 * video covers 16:9.
 */
enum class LibraryImageEnum(
    override val width: Float,
    override val height: Float,
    override val downloadArcSize: Float,
    override val downloadOuterArcSize: Float
) : ILibraryImage {
    LIST_ITEM(60f, 90f, 20f, 24f),
    LIST_AUDIO(60f, 60f, 20f, 24f),
    LIST_VIDEO(96f, 54f, 20f, 24f),
    LIST_SUBSCRIPTION(60f, 90f, 20f, 24f),
    PHONE_GRID_ITEM(100f, 150f, 32f, 38f),
    PHONE_GRID_AUDIO(100f, 100f, 32f, 38f),
    PHONE_GRID_VIDEO(160f, 90f, 32f, 38f),
    PHONE_GRID_SUBSCRIPTION(100f, 150f, 32f, 38f),
    TABLET_GRID_ITEM(120f, 180f, 36f, 42f),
    TABLET_GRID_AUDIO(120f, 120f, 36f, 42f),
    TABLET_GRID_VIDEO(192f, 108f, 36f, 42f),
    TABLET_GRID_SUBSCRIPTION(120f, 180f, 36f, 42f),
    RECOMMENDED_ITEM(100f, 150f, 32f, 38f),
    RECOMMENDED_ITEM_AUDIO(100f, 100f, 32f, 38f),
    RECOMMENDED_ITEM_VIDEO(160f, 90f, 32f, 38f),
    SUBSCRIPTION_VOLUME_SLOT(72f, 108f, 24f, 28f),
    MANAGE_AUDIO_STORAGE_IMAGE(80f, 80f, 24f, 28f);

    companion object {
        /**
         * The list size for an item: audio documents (type 2) get the square cover, video
         * documents (types 7 and 8) the wide one, everything else the book cover.
         */
        fun getListType(libraryItem: ILibraryItem): LibraryImageEnum {
            return when (libraryItem.otDocumentType) {
                2 -> LIST_AUDIO
                7, 8 -> LIST_VIDEO
                else -> LIST_ITEM
            }
        }

        fun isImageTypeAudioOrVideo(type: LibraryImageEnum): Boolean {
            return when (type) {
                LIST_AUDIO, LIST_VIDEO, PHONE_GRID_AUDIO, PHONE_GRID_VIDEO, TABLET_GRID_AUDIO,
                TABLET_GRID_VIDEO, RECOMMENDED_ITEM_AUDIO, RECOMMENDED_ITEM_VIDEO,
                MANAGE_AUDIO_STORAGE_IMAGE -> true
                else -> false
            }
        }
    }
}
