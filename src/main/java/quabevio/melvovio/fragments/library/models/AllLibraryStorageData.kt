package quabevio.melvovio.fragments.library.models

/**
 * Device and library storage, loaded together for the storage overview screen.
 */
data class AllLibraryStorageData(
    val deviceStorage: DeviceStorage,
    val libraryStorage: LibraryStorage?
)
