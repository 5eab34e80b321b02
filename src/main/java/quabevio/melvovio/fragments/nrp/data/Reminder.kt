/*
 * Pairs an integer type code with an optional reading plan reminder.
 */
package quabevio.melvovio.fragments.nrp.data

import unnamed.ReadingPlanReminder

class Reminder(
    val type: Int,
    val reminder: ReadingPlanReminder?
)
