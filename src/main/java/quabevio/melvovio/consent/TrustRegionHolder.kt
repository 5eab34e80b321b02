package quabevio.melvovio.consent

import unnamed.ConsentSettings
import unnamed.ValueCallback2

/**
 * This class holds a reference to the trust region.
 */
class TrustRegionHolder {
    /**
     * The first region supplied is kept for the life of the process; later callbacks never replace
     * it.
     */
    companion object : ValueCallback2 {
        private var region: ConsentSettings? = null

        /**
         * Get trust region
         * @return {ConsentSettings}
         */
        val trustRegion: ConsentSettings
            get() {
                // Falls back to the shared instance when no callback has supplied a region yet.
                if (region == null) {
                    region = ConsentSettings.getSharedInstance()
                }
                return region!!
            }

        /** The trust region, under the name some callers use. */
        @JvmName("trustRegionOf")
        fun getTrustRegion(): ConsentSettings = trustRegion

        /**
         * ValueCallback2 implementation
         */
        override fun invoke_3(obj: Any?) {
            val consentSettings = obj as ConsentSettings?
            // A null argument also falls back to the shared instance, so region is never left null
            // here.
            if (region == null) {
                region = consentSettings ?: ConsentSettings.getSharedInstance()
            }
        }
    }
}
