package quabevio.melvovio.fragments.library.models

/**
 * Size of a library cover image and of the download progress circles drawn over it, all in dp.
 */
interface ILibraryImage {
    val width: Float
    val height: Float
    val downloadArcSize: Float
    val downloadOuterArcSize: Float
}
