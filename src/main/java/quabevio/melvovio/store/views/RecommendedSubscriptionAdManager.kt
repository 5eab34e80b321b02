package quabevio.melvovio.store.views

/**
 * The subscription ad of the recommended list (plain stand-in: this build loads no ads, so the
 * manager holds none and destroying it has nothing to release).
 */
object RecommendedSubscriptionAdManager {

    /** Releases the ad shown in the recommended list; there is none to release here. */
    fun destroyAd() {
    }
}
