/*
 * Defines what a related-content page view model exposes: the resource-guide view state as a
 * StateFlow, a subscription flag, and calls to load one section or reload when needed.
 */
package quabevio.melvovio.fragments.study.viewModels

import quabevio.melvovio.common.scrolling.IRememberScrollPositionStateModel

import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.results.IRCSection

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface IRelatedContentPageViewModel {

    /**
     * Holds the section-to-items content flow together with the scroll index and its change
     * callback that IRememberScrollPositionStateModel requires.
     */
    data class ResourceGuideViewState(
        val content: Flow<Map<IRCSection, List<IRCItem>>?>,
        override val lastItemIndex: Int,
        override val onLastItemIndexChanged: (Int?) -> Unit,
    ) : IRememberScrollPositionStateModel

    val resourceGuideViewStateFlow: StateFlow<ResourceGuideViewState>
    val shouldShowSubscription: Boolean

    fun loadSection(section: IRCSection)
    fun reloadIfNeeded()
}
