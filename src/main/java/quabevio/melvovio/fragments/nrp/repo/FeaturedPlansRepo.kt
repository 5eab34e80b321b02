/*
 * Builds the sections of a reading plans screen from the daily reading manager and a
 * callback-based row loader. myPlansSection turns recent reading plans into an optional section of
 * visible plans. While it scans them, it calls requestTemplateDownload for visible plans that have
 * neither a template nor a template product id. getFeaturedPlans loads rows only while the network
 * is connected and maps each row through withRow into one featured section. With no rows, it falls
 * back to a single section of installed templates. No state is kept between calls: each call reads
 * fresh from the manager singletons.
 */
package quabevio.melvovio.fragments.nrp.repo

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import unnamed.ObjectList
import unnamed.ReadingPlan2
import unnamed.ReadingTemplateEntry
import unnamed.DailyReadingManager
import unnamed.TagEntry
import unnamed.TemplateDownloadManager
import unnamed.TemplateRecord
import unnamed.ValueCallback2

class FeaturedPlansRepo {

    /**
     * Returns null when there are no recent plans, and also when every entry is null or hidden.
     * Hidden plans are left out of the list and never trigger a template request.
     */
    fun myPlansSection(): DRSection? {
        val rpm = DailyReadingManager.getInstance()
        val plans = rpm.getRecentReadingPlans()

        if (plans == null || plans.items.size == 0) {
            return null
        }

        val raw = plans
        val items = mutableListOf<DRPlanItem>()

        for (i in 0 until raw.items.size) {
            val plan = raw.items[i] as ReadingPlan2?
            if (plan != null) {
                val isTemplate = plan.getTemplate() != null
                val isHidden = plan.isHidden()

                if (!isHidden) {
                    items.add(DRPlanItem(plan))
                }
                // A zero product id, together with a missing template, marks a plan whose template
                // must be requested by its reading_template_id.
                val templateProductID = plan.getInt64AtColumnNamed("template_product_id")
                // Visible plans without a loaded template get their template opened by id
                if (templateProductID == 0L && !isTemplate && !isHidden) {
                    val templateID = plan.getInt64AtColumnNamed("reading_template_id")
                    val so = TemplateDownloadManager.getInstance()
                    so.requestTemplateDownload(templateID)
                }
            }
        }

        // A non-empty recent list can still end up here with no items if every plan was hidden.
        if (items.isEmpty()) {
            return null
        }

        return DRSection(
            items = items,
            title = QuabeVioApplication.getInstance().getString(R.string.current_plan),
            sectionType = DRSectionType.MyPlans,
            objId = 0L
        )
    }

    /**
     * Always returns a section, whose item list may be empty when there are no visible templates.
     * objId 1 sets it apart from the My Plans section, which uses 0.
     */
    private fun installedTemplatesSection(): DRSection {
        val rpm = DailyReadingManager.getInstance()
        val installed = rpm.getVisibleTemplates()
        val items = mutableListOf<DRTemplateItem>()
        if (installed != null) {
            for (i in 0 until installed.Length()) {
                val template = installed.itemAt(i.toLong()) as ReadingTemplateEntry?
                if (template != null) {
                    items.add(DRTemplateItem.withTemplate(template, 1))
                }
            }
        }
        return DRSection(
            items = items,
            title = QuabeVioApplication.getInstance().getString(R.string.discover_a_new_reading_plan),
            sectionType = DRSectionType.MyTemplates,
            objId = 1.toLong()
        )
    }

    /**
     * Offline, no load is attempted and rows stays null. Online, the coroutine suspends until the
     * loader's callback delivers its result.
     */
    suspend fun getFeaturedPlans(): List<DRSection> {
        val rows = if (!QuabeVioApplication.getInstance().networkConnected())
            null
        else
            suspendCancellableCoroutine<ObjectList<*>?> { cont ->
                TagEntry.loadAll(ValueCallback2 { result -> cont.resume(result as ObjectList<*>?) })
            }

        val sections = mutableListOf<DRSection>()

        // Falls back to the installed templates when offline or no rows came back
        if (rows == null || rows.Length() <= 0) {
            sections.add(installedTemplatesSection())
        } else {
            // Sections keep the row order, and each row's index becomes the sectionIndex passed to
            // withRow.
            rows.forEachIndexed { idx, cb ->
                sections.add(withRow(cb as TagEntry, idx))
            }
        }

        return sections
    }

    private fun withRow(row: TagEntry, sectionIndex: Int): DRSection {
        val rowKind = row.kind
        val templateItems = mutableListOf<DRTemplateItem>()
        val mtvs = row.getTemplateItems()

        if (mtvs != null) {
            for (i in 0 until mtvs.length) {
                // Null entries are skipped, so a section may hold fewer items than mtvs.length.
                val mtv = mtvs.elements[i] as TemplateRecord?
                if (mtv != null) {
                    val item = DRTemplateItem.withItem(mtv, sectionIndex)
                    // Each item's rowType is replaced with the row's kind, not its position.
                    val copied = item.copy(rowType = rowKind)
                    templateItems.add(copied)
                }
            }
        }
        val tag = row.GetTagId()
        // A missing title becomes an empty string rather than null.
        val title = row.getString("title") ?: ""
        val sectionType = DRSectionType.FeaturedTemplates
        return DRSection(
            items = templateItems,
            title = title,
            sectionType = sectionType,
            objId = if (rowKind == 1) -1 else tag,
            tagId = tag,
            rowType = rowKind
        )
    }
}
