/*
 * Passes the query-check flag, topic and window type into RelatedContentPageViewModel when a
 * ViewModelProvider asks for it, since default construction takes no arguments.
 */
package quabevio.melvovio.fragments.study.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RelatedContentPageViewModelFactory(
    private val checkPassedQuery: Boolean,
    private val topic: String,
    private val relatedContentQueryWindowType: RelatedContentQueryWindowType
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        // Any requested class that the page view model can be assigned to gets a new instance,
        // which makes the unchecked cast hold; any other class throws.
        modelClass.isAssignableFrom(RelatedContentPageViewModel::class.java) ->
            RelatedContentPageViewModel(checkPassedQuery, topic, relatedContentQueryWindowType) as T
        else -> throw IllegalArgumentException("Unknown ViewModel class for factory! ${RelatedContentPageViewModel::class.simpleName}")
    }

}
