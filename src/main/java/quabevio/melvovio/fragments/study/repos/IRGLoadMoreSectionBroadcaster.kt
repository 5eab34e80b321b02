package quabevio.melvovio.fragments.study.repos

import core.otRelatedContent.results.IRCSection

/**
 * Passes the Resource Guide's "load more" taps for a section on to the listener the related content repo
 * registered.
 */
interface IRGLoadMoreSectionBroadcaster {
    fun onLoadSection(section: IRCSection)

    fun setLoadSectionListener(listener: IRGLoadMoreSectionListener)
}
