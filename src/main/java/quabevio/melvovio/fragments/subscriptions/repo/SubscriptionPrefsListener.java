/*
 * Forwards SharedPreferences change callbacks to onLocationPreferenceChanged, together with a
 * captured location, marketing feed and ProducerScope. The three values are fixed at construction,
 * and every callback reuses them.
 */
package quabevio.melvovio.fragments.subscriptions.repo;

import android.content.SharedPreferences;

import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum;
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionMarketingFeedGson;

import kotlinx.coroutines.channels.ProducerScope;

public final class SubscriptionPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final SubscriptionLocationsEnum locations;
    public final SubscriptionMarketingFeedGson feed;
    public final ProducerScope scope;

    /**
     * The constructor takes the scope first, but the helper receives it third, after the location
     * and the feed.
     */
    public SubscriptionPrefsListener(ProducerScope scope, SubscriptionLocationsEnum locations, SubscriptionMarketingFeedGson feed) {
        this.locations = locations;
        this.feed = feed;
        this.scope = scope;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences p1, String p2) {
        SubscriptionMarketingFeedGson feed = this.feed;
        ProducerScope scope = this.scope;
        SubscriptionFeedRepo$shouldShowAtLocation$1.onLocationPreferenceChanged(locations, feed, scope, p1, p2);
    }
}
