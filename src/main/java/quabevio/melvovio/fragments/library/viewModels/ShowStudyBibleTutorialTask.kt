/*
 * Suspending task that builds a tutorial repository and asks it to show the study Bible tutorial
 * for this product id when needed.
 */
package quabevio.melvovio.fragments.library.viewModels

import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.views.tutorials.studyBible.repo.StudyBibleTutorialRepo

internal class ShowStudyBibleTutorialTask(
    private val studyBible: StudyBible
) {
    suspend operator fun invoke() {
        StudyBibleTutorialRepo().showStudyBibleTutorialIfNeeded(studyBible.productId)
    }
}
