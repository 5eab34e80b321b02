package quabevio.melvovio.fragments.nrp.views

/**
 * Pairs a chip's label with its Int mask, compared by value.
 */
private data class DayChip(val label: String, val mask: Int)
