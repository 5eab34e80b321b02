/*
 * Bridges SharedPreferences change callbacks into a coroutine producer. Each change notification
 * goes, with the captured ProducerScope, to onTogglePreferenceChanged, which receives the
 * preferences and the changed key exactly as the platform supplied them.
 */
package quabevio.melvovio.fragments.subscriptions.repo;

import android.content.SharedPreferences;

import kotlinx.coroutines.channels.ProducerScope;

public final class SubscriptionMarketingPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final ProducerScope scope;

    public SubscriptionMarketingPrefsListener(ProducerScope scope) {
        this.scope = scope;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences p1, String p2) {
        SubscriptionFeedRepo$subscriptionMarketingEnabled$1.onTogglePreferenceChanged(this.scope, p1, p2);
    }
}
