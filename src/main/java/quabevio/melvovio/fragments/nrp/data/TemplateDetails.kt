/*
 * Bundles a template's image, title, publisher, description, assignments and progress counts,
 * which default to zero.
 */
package quabevio.melvovio.fragments.nrp.data

import unnamed.Assignment

class TemplateDetails(
    val templateType: TemplateDetailsTypeEnum,
    val imageUrl: String, val title: String,
    val publisher: String, val description: String,
    val completed: Int = 0,
    val totalDays: Int = 0,
    val assignments: List<Assignment>
)
