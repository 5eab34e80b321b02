/*
 * Forwards a StudyBible and the chosen OpenStudyBibleViewModeEnum to
 * LibraryViewModel.onOpenStudyBible, letting composables take a plain two-argument function
 * instead of holding the view model itself.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

internal class OpenStudyBibleFunction(
    private val viewModel: LibraryViewModel,
) : (StudyBible, OpenStudyBibleViewModeEnum) -> Unit {
    override fun invoke(resource: StudyBible, viewMode: OpenStudyBibleViewModeEnum) {
        viewModel.onOpenStudyBible(resource, viewMode)
    }
}
