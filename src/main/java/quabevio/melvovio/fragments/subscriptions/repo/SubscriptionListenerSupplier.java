/*
 * Turns the unregistering of a shared-preferences listener into a Kotlin Function0, for code that
 * expects a zero-argument cleanup action. The listener is stored under the platform interface type
 * and cast on invoke to the concrete class its selector needs.
 */
package quabevio.melvovio.fragments.subscriptions.repo;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;

public final class SubscriptionListenerSupplier implements Function0 {
    // Picks which lambda body invoke runs.
    public final int selector;
    /**
     * Must be a SubscriptionPrefsListener when the selector is 0 and a
     * SubscriptionMarketingPrefsListener for any other selector.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener listener;

    public SubscriptionListenerSupplier(SharedPreferences.OnSharedPreferenceChangeListener listener, int selector) {
        this.selector = selector;
        this.listener = listener;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return SubscriptionFeedRepo$shouldShowAtLocation$1.unregisterPreferenceListener((SubscriptionPrefsListener) this.listener);
            default:
                return SubscriptionFeedRepo$subscriptionMarketingEnabled$1.unregisterToggleListener((SubscriptionMarketingPrefsListener) this.listener);
        }
    }
}
