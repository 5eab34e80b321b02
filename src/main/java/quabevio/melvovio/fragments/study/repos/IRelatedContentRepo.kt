package quabevio.melvovio.fragments.study.repos

import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.query.IRCQuery
import core.otRelatedContent.results.IRCSection
import kotlinx.coroutines.flow.Flow

interface IRelatedContentRepo {
    /**
     * Emits a map of each section to its items (null while a load with the loading state runs); query may be null.
     */
    fun getSectionMap(query: IRCQuery?, broadcaster: IRGLoadMoreSectionBroadcaster): Flow<Map<IRCSection, List<IRCItem>>?>
}
