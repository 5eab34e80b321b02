/*
 * Integer identifiers for analytics experiments, held as public static int constants with no other
 * state.
 */
package core.otFoundation.analytics;

public class AnalyticsExperiment {
    public static final int Unknown = 0;
    public static final int SubscriptionScreenTest = 20240709;
    public static final int BookSetUpsell = 20230001;
    public static final int FirstRunEndowmentSubscriptionAd = 20261027;
    public static final int FirstRunBiblesOptions = 20240730;
}
