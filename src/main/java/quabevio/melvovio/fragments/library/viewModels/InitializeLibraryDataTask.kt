/*
 * Suspending task that publishes prepared filters, the current filter and sort options to the view
 * model, then clears its library-loading flag and recomputes filter counts.
 */
package quabevio.melvovio.fragments.library.viewModels

import quabevio.melvovio.fragments.library.models.LibraryFilter

internal class InitializeLibraryDataTask(
    private val viewModel: LibraryViewModel,
    private val allFilters: MutableList<LibraryFilter>,
    private val currentFilter: LibraryFilter,
    private val sorts: LinkedHashMap<Int, String>
)  {
    suspend operator fun invoke() {
        viewModel._availableFilters.value = allFilters
        viewModel._curFilter.value = currentFilter
        viewModel._availableSorts.value = sorts
        viewModel._loadingLibraryData.value = false
        viewModel.alreadyCheckedForUpdates = true
        // Runs last, after the filters, current filter and sorts above have been published.
        viewModel.updateFilterCounts()
    }
}
