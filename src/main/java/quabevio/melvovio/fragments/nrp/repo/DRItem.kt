/*
 * Sealed base for daily-reading items, each exposing a Long object id.
 */
package quabevio.melvovio.fragments.nrp.repo

sealed class DRItem {
    abstract val objId: Long
}
