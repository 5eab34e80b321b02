package quabevio.melvovio.fragments.nrp

import quabevio.melvovio.fragments.nrp.data.Element
import quabevio.melvovio.fragments.nrp.data.ElementRoot

/** What a row of featured reading-plan templates asks its host to open. */
interface ReadingTemplatesCallback {
    /** A template the user has no plan for yet: show its details to start one. */
    fun showCreatePlan(element: Element)

    /** A template the user already follows: show that plan. */
    fun showPlan(plan: Long, element: Element)

    /** The row's "view all": list every template of the group. */
    fun viewAllClicked(group: ElementRoot, title: String)
}
