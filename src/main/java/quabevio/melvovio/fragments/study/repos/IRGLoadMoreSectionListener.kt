package quabevio.melvovio.fragments.study.repos

import core.otRelatedContent.results.IRCSection

/**
 * Loads more items of a Resource Guide section, or reloads all sections.
 */
interface IRGLoadMoreSectionListener {
    fun onLoadSection(section: IRCSection)

    fun attemptReload()
}
