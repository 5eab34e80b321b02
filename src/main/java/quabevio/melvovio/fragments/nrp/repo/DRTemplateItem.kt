package quabevio.melvovio.fragments.nrp.repo

import unnamed.FeatureEntry
import unnamed.FeatureNode
import unnamed.PlanConfig
import unnamed.DailyReadingManager
import unnamed.ReadingTemplateEntry

/**
 * objId hashes the section index and template id together; for example, section 0 and template 42
 * hash "0_42" to 1522925.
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
        fun withItem(coreItem: FeatureEntry, sectionIndex: Int): DRTemplateItem {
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
         * Same mapping as withItem, for FeatureNode sources such as fetched tag lists.
         */
        fun withListItem(coreItem: FeatureNode, sectionIndex: Int): DRTemplateItem {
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
         * Takes the day count from the template itself rather than from localDayCount. The cast
         * throws if the template is not a ReadingTemplateEntry.
         */
        fun withTemplate(template: PlanConfig, sectionIndex: Int): DRTemplateItem {
            val base = template as ReadingTemplateEntry
            val id = base.templateId
            return DRTemplateItem(
                templateId = id,
                title = base.titleField?.value.orEmpty(),
                productId = base.GetProductId(),
                totalNumDays = base.dayCount(),
                repeatCount = repeatCountFor(id),
                objId = "${sectionIndex}_$id".hashCode().toLong(),
            )
        }

        /**
         * Returns null when getPlanConfig finds no config, which lets ensureDayCountDownload
         * request the count.
         */
        fun localDayCount(templateId: Long): Int? {
            val cfg = DailyReadingManager.getInstance().getPlanConfig(templateId)
            return (cfg as ReadingTemplateEntry?)?.getDayCount()
        }

        fun repeatCountFor(templateId: Long): Int =
            DailyReadingManager.getInstance().getRepeatCount(templateId)
    }
}
