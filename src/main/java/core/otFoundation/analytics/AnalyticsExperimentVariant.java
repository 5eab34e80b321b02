/*
 * Integer identifiers for variants of the analytics experiments, held as public static int
 * constants, with Unknown at zero.
 */
package core.otFoundation.analytics;

public class AnalyticsExperimentVariant {
    public static final int Unknown = 0;
    /**
     * Most variant values are an experiment value times 100 plus a two-digit suffix, for example
     * 20230001 * 100 + 2 = 2023000102 for BookSetUpsell.
     */
    public static final int BookSetUpsellTestVariantBadgedCovers = 2023000102;
    public static final int BookSetUpsellTestVariantBadgedBell = 2023000101;
    public static final int SubscriptionScreenTestOneScreenYearly = 2024070902;
    public static final int SubscriptionScreenTestOneScreenMonthly = 2024070901;
    public static final int SubscriptionScreenTestTwoScreensYearly = 2024070904;
    public static final int SubscriptionScreenTestTwoScreensMonthly = 2024070903;
    public static final int FirstRunEndowmentSubscriptionAdNotTracked = 2026102799;
    public static final int FirstRunEndowmentSubscriptionAdHide = 2026102702;
    public static final int FirstRunEndowmentSubscriptionAdShow = 2026102701;
    /**
     * These two negative values fall outside that scheme, so they cannot collide with any positive
     * suffixed value.
     */
    public static final int FirstRunBiblesNonEnglish = -2;
    public static final int FirstRunBiblesTimedOut = -1;
    public static final int FirstRunBiblesDefault = 2024073001;
    public static final int FirstRunBiblesSkipButton = 2024073002;
    public static final int FirstRunBiblesShowPurchaseable = 2024073003;
    public static final int FirstRunBiblesHelpMeChoose = 2024073004;
}
