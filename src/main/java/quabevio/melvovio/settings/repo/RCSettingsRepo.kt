package quabevio.melvovio.settings.repo

import androidx.annotation.WorkerThread
import core.otRelatedContent.config.RCUserQueryProvider
import core.otRelatedContent.query.IRCQuerySection

object RCSettingsRepo {
    @WorkerThread
    fun getRCContentSections(): List<IRCQuerySection> {
        val rcContentSections = mutableListOf<IRCQuerySection>()

        val sections = RCUserQueryProvider.Instance().GetSections()
        // GetAt takes a Long index, so i is widened. A length of zero returns an empty list.
        for (i in 0 until sections.GetLength()) {
            val section: IRCQuerySection = sections.GetAt(i.toLong())
            rcContentSections.add(section)
        }

        return rcContentSections
    }
}
