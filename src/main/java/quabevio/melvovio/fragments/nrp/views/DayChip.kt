/*
 * Pairs a display label with an integer mask, compared by value.
 */
package quabevio.melvovio.fragments.nrp.views

internal data class DayChip(val label: String, val mask: Int)
