/*
 * Marks library data as no longer loading by clearing its flag.
 */
package quabevio.melvovio.fragments.library.viewModels

internal fun LibraryViewModel.finishDisplayDocumentsLoading() {
    _loadingLibraryData.value = false
}
