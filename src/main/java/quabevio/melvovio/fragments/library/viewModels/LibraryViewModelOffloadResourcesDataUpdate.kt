package quabevio.melvovio.fragments.library.viewModels

import quabevio.melvovio.fragments.library.models.LibraryOffloadStorageData

/**
 * Updates the offload storage data of the [viewModel] and clears its loading state
 */
internal class LibraryViewModelOffloadResourcesDataUpdate(
    private val viewModel: LibraryViewModel,
    private val libraryOffloadStorageData: LibraryOffloadStorageData
) {
    /**
     * Data is assigned before the loading flag clears, so loaded state comes with new data.
     */
    operator fun invoke() {
        viewModel._offloadStorageData.value = libraryOffloadStorageData
        viewModel._offloadStorageDataLoading.value = false
    }
}
