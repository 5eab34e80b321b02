/*
 * A DRSection groups items under a title and section type, and as a DRItem it can itself sit in
 * item lists.
 */
package quabevio.melvovio.fragments.nrp.repo

data class DRSection(
    val items: List<DRItem> = emptyList(),
    val title: String,
    val sectionType: DRSectionType,
    override val objId: Long = 0L,
    val tagId: Long = 0L,
    val rowType: Int = 0,
) : DRItem()
