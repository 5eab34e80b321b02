package quabevio.melvovio.fullscreenAd.repo

import unnamed.ValueCallback2

/**
 * Told when StoreManager.loadFullscreenAds has stored (true) or failed to store (false) the ad feed.
 */
fun interface FeedObserver : ValueCallback2
