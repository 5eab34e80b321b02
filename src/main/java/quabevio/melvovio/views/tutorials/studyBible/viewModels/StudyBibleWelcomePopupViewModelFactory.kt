/*
 * Lets ViewModelProvider build StudyBibleWelcomePopupViewModel with a productId argument.
 */
package quabevio.melvovio.views.tutorials.studyBible.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StudyBibleWelcomePopupViewModelFactory(private val productId: Long) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // True when the requested class is this view model or one of its supertypes; requests for
        // subclasses or unrelated classes fall through to the exception.
        if (modelClass.isAssignableFrom(StudyBibleWelcomePopupViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return StudyBibleWelcomePopupViewModel(productId = productId) as T
        }
        throw IllegalArgumentException(
            "Unknown ViewModel class for factory! " + StudyBibleWelcomePopupViewModel::class.simpleName
        )
    }
}
