/*
 * Holds two sync flags, each paired with a numeric key constant.
 */
package quabevio.melvovio.settings.repo

data class SyncCoreSetting(
        val autoSyncData: Boolean,
        val syncOverCellularData: Boolean
) {

    companion object {
        const val autoSyncDataId = 1301
        const val syncOverCellularDataId = 1299

        /**
         * Gathers both keys into one set.
         */
        val ids = setOf(autoSyncDataId, syncOverCellularDataId)
    }
}
