package quabevio.melvovio.fragments.library.models

/**
 * The library's storage bar segments and the library's formatted total size.
 */
data class LibraryStorage(
    val libraryStorageItems: List<LibraryStorageItem>,
    val libraryTotalStorageFormatted: String
)
