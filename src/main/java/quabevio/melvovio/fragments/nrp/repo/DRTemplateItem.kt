/*
 * Builds template list items from two kinds of source record. withItem and withListItem map a
 * TemplateRecord the same way and look up its day count through DailyReadingManager. withTemplate
 * reads a ReadingTemplateEntry and takes the day count from that entry. Every factory gets the
 * repeat count from the completed-reading count and builds objId from the section index and
 * template id together.
 */
package quabevio.melvovio.fragments.nrp.repo

import unnamed.DailyReadingManager
import unnamed.ReadingTemplateEntry
import unnamed.TemplateRecord

/**
 * A null totalNumDays means the day count is unknown; DRTagTemplatesRepo.ensureDayCountDownload
 * then requests it, unless productId is nonzero.
 */
data class DRTemplateItem(
    val templateId: Long,
    val title: String,
    val productId: Long = 0,
    val rowType: Int = 0,
    val totalNumDays: Int? = null,
    val repeatCount: Int = 0,
    override val objId: Long,
) : DRItem() {
    companion object {
        fun withItem(coreItem: TemplateRecord, sectionIndex: Int): DRTemplateItem {
            val id = coreItem.id
            // For example, section 2 and id 15 give "2_15".hashCode() widened to Long, so objId
            // always stays within the Int range.
            return DRTemplateItem(
                templateId = id,
                title = coreItem.getString("title").orEmpty(),
                productId = coreItem.GetProductId(),
                totalNumDays = localDayCount(id),
                repeatCount = repeatCountFor(id),
                objId = "${sectionIndex}_$id".hashCode().toLong(),
            )
        }

        /**
         * Same mapping as withItem, for template records of fetched tag lists and searches.
         */
        fun withListItem(coreItem: TemplateRecord, sectionIndex: Int): DRTemplateItem {
            val id = coreItem.id
            return DRTemplateItem(
                templateId = id,
                title = coreItem.getString("title").orEmpty(),
                productId = coreItem.GetProductId(),
                totalNumDays = localDayCount(id),
                repeatCount = repeatCountFor(id),
                objId = "${sectionIndex}_$id".hashCode().toLong(),
            )
        }

        /**
         * Takes the day count from the template itself rather than from localDayCount.
         */
        fun withTemplate(template: ReadingTemplateEntry, sectionIndex: Int): DRTemplateItem {
            val base = template
            val id = base.id
            // A missing title or title value becomes an empty string.
            return DRTemplateItem(
                templateId = id,
                title = base.getTitle()?.value.orEmpty(),
                productId = base.GetProductId(),
                totalNumDays = base.getDayCount(),
                repeatCount = repeatCountFor(id),
                objId = "${sectionIndex}_$id".hashCode().toLong(),
            )
        }

        /**
         * Returns null when findTemplateById finds no template, which lets ensureDayCountDownload
         * request the count.
         */
        fun localDayCount(templateId: Long): Int? {
            val cfg = DailyReadingManager.getInstance().findTemplateById(templateId)
            // The nullable cast followed by ?. makes an unfound template give a null count instead
            // of throwing.
            return (cfg as ReadingTemplateEntry?)?.getDayCount()
        }

        /**
         * This is queried anew each time an item is built, so it reflects the completed readings
         * at that moment.
         */
        fun repeatCountFor(templateId: Long): Int =
            DailyReadingManager.getInstance().countCompletedReadings(templateId)
    }
}
