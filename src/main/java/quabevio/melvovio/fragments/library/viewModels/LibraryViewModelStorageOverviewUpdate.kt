/*
 * Copies the device and library storage figures into the view model, then clears the storage
 * overview loading flag after both values are set.
 */
package quabevio.melvovio.fragments.library.viewModels

import quabevio.melvovio.fragments.library.models.AllLibraryStorageData

/**
 * Updates the [viewModel.deviceStorage] and [viewModel.libraryStorage] values.
 */
internal class LibraryViewModelStorageOverviewUpdate(
    private val viewModel: LibraryViewModel,
    private val allStorage: AllLibraryStorageData
) {
    operator fun invoke() {
        viewModel._deviceStorage.value = allStorage.deviceStorage
        viewModel._libraryStorage.value = allStorage.libraryStorage
        viewModel._storageOverviewLoading.value = false
    }
}
