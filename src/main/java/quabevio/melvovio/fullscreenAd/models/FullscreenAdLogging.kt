/*
 * Sends fullscreen-ad analytics events in the store category through AnalyticsDelegate, one event
 * per show, link tap or dismiss. Each event is tagged with the ad id and a location string.
 */
package quabevio.melvovio.fullscreenAd.models

import quabevio.melvovio.consent.flurry.AnalyticsDelegate

import core.otFoundation.analytics.AnalyticsParam

object FullscreenAdLogging {

    /**
     * Duration is logged as given, so its unit is whatever the caller measures.
     */
    fun onAdClicked(location: String, duration: Long, tappedLink: String, adId: Long) {
        AnalyticsDelegate.logEvent("store", "fullscreen_ad_tap_link",
            AnalyticsParam("location", location),
            AnalyticsParam("duration", duration),
            AnalyticsParam("tapped_link", tappedLink),
            AnalyticsParam("ad_id", adId))
    }

    fun onAdDismiss(adId: Long, location: String, duration: Long) {
        AnalyticsDelegate.logEvent("store", "fullscreen_ad_dismiss",
            AnalyticsParam("ad_id", adId),
            AnalyticsParam("location", location.toString()),
            AnalyticsParam("duration", duration))
    }

    /**
     * Unlike the tap and dismiss events, the show event carries no duration.
     */
    fun onAdShow(adId: Long, location: String) {
        AnalyticsDelegate.logEvent("store", "fullscreen_ad_show",
            AnalyticsParam("ad_id", adId),
            AnalyticsParam("location", location.toString()))
    }

}
