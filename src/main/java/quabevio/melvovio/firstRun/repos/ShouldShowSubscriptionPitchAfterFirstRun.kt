/*
 * Builds a flow of Booleans that says whether to show the first-run subscription pitch. It emits
 * false unless the cached experiment variant matches, the SUBSCRIPTION_PITCH_EXPERIMENT_HIDE_SHOWN
 * preference is unset and more than four hours have passed since install. When all three hold, it
 * waits on the marketing-feed state and relays the ad decision for the FIRST_RUN location.
 */
package quabevio.melvovio.firstRun.repos

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import quabevio.melvovio.util.ActivityManager

import core.otFoundation.analytics.otAnalyticsManager

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull

fun shouldShowSubscriptionPitchAfterFirstRun(): Flow<Boolean> = callbackFlow {
	if (otAnalyticsManager.Instance()
			.GetCachedExperimentVariant(20250309) !=
		2025030902
	) {
		trySend(false)
	} else {
		val prefs = QuabeVioApplication.getInstance()
			.getQuabeVioDataStore().data.firstOrNull()
		val pitchShown =
			prefs?.get(QuabeVioDataStore.SUBSCRIPTION_PITCH_EXPERIMENT_HIDE_SHOWN) ?: false

		// A value of -1 makes the pitch ineligible.
		val time = ActivityManager.getFirstInstallTime(QuabeVioApplication.getInstance())
		// 240 min × 60 s × 1000 ms = 14,400,000 ms.
		val fourHours: Long = 240 * 60 * 1000L

		// Only pitch once, and only when more than four hours have passed since install
		if (!pitchShown && time != -1L && System.currentTimeMillis() - time > fourHours) {
			// Each new feed value cancels any ongoing inner ad collection and re-decides.
			SubscriptionFeedParser.subscriptionMarketingFeedFetched.collectLatest { isSubscriptionMarketingFeedFetched ->
				if (isSubscriptionMarketingFeedFetched) {
					SubscriptionFeedRepo().showSubscriptionAd(SubscriptionLocationsEnum.FIRST_RUN).collectLatest {
						trySend(it)
					}
				} else {
					trySend(false)
				}
			}
		} else {
			trySend(false)
		}
	}
	// Keeps the channel open for later sends; callbackFlow fails if its block returns without it.
	awaitClose()
}
