package quabevio.melvovio.settings.repo

import androidx.annotation.WorkerThread
import core.otRelatedContent.config.RCUserQueryProvider
import core.otRelatedContent.query.IRCQuerySection

object RCSettingsRepo {
    @WorkerThread
    fun getRCContentSections(): List<IRCQuerySection> {
        val rcContentSections = mutableListOf<IRCQuerySection>()

        val sections = RCUserQueryProvider.Instance().GetSections()
        // get takes a Long index, so i is widened. A length of zero returns an empty list.
        for (i in 0 until sections.Length()) {
            val section: IRCQuerySection = sections.get(i.toLong()) as IRCQuerySection
            rcContentSections.add(section)
        }

        return rcContentSections
    }
}
