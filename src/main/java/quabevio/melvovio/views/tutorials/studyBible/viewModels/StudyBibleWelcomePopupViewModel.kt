/*
 * Builds one state model per productId when the view model is created and exposes it read-only as
 * a StateFlow. getStudyBible runs once during construction, on the calling thread. After that,
 * only the repo's studyBibleTutorialsShown flow delivers changes.
 */
package quabevio.melvovio.views.tutorials.studyBible.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.views.tutorials.studyBible.repo.StudyBibleTutorialRepo
import quabevio.melvovio.views.tutorials.studyBible.stateModels.StudyBibleWelcomePopupStateModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class StudyBibleWelcomePopupViewModel(
    val productId: Long
) : ViewModel() {

    val repo = StudyBibleTutorialRepo()

    private val _welcomeStateModel: MutableStateFlow<StudyBibleWelcomePopupStateModel> = MutableStateFlow(
        StudyBibleWelcomePopupStateModel(
            studyBible = repo.getStudyBible(productId = productId),
            tutorialsShown = repo.studyBibleTutorialsShown,
            onWelcomePopupShown = {
                // Records on a background thread that the welcome popup was shown
                viewModelScope.launch(context = Dispatchers.IO) {
                    // Runs in viewModelScope, so clearing the view model can cancel the write;
                    // each callback call launches a separate write.
                    repo.studyBibleTutorialShown(productId = productId)
                }
            },
        )
    )
    val welcomeStateModel: StateFlow<StudyBibleWelcomePopupStateModel> = _welcomeStateModel.asStateFlow()
}
