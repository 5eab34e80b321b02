/*
 * Wraps the library view model as a two-argument callback that passes a study bible and its view
 * mode to the model's open handler, doing no work of its own.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

@kotlin.jvm.JvmInline
internal value class OpenStudyBibleAction(
    private val viewModel: LibraryViewModel,
) : (StudyBible, OpenStudyBibleViewModeEnum) -> Unit {

    override fun invoke(p1: StudyBible, p2: OpenStudyBibleViewModeEnum) {
        viewModel.onOpenStudyBible(p1, p2)
    }

}
