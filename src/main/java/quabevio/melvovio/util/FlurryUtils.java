/*
 * Logs analytics events for the recommended products list, one for a purchase and one for a view,
 * through FlurryDelegate. Both methods build their parameters with recommendedData and differ only
 * in the event name, so a field added there reaches both events. The campaign, model and persona
 * are read from otSessionStatus when the event is logged.
 */
package quabevio.melvovio.util;

import quabevio.melvovio.consent.flurry.FlurryDelegate;

import core.otFoundation.logging.otSessionStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics of the recommended products list: a product viewed or bought from it, with the
 * session's recommended campaign, model and persona.
 */
public final class FlurryUtils {
    private FlurryUtils() {
    }

    public static void logRecommendedPurchase(long productId) {
        FlurryDelegate.Companion.logEvent("Library - Purchase from Recommended List", recommendedData(productId));
    }

    public static void logRecommendedView(long productId) {
        FlurryDelegate.Companion.logEvent("Library - View Product from Recommended List", recommendedData(productId));
    }

    private static Map<String, String> recommendedData(long productId) {
        Map<String, String> logData = new HashMap<String, String>();
        // The id is sent as decimal text: 4711 becomes "4711".
        logData.put("productId", String.valueOf(productId));
        logData.put("session_library_recommended_campaign_id", otSessionStatus.Instance().GetStateForKey("session_library_recommended_campaign_id"));
        logData.put("session_library_recommended_model", otSessionStatus.Instance().GetStateForKey("session_library_recommended_model"));
        logData.put("session_library_recommended_persona", otSessionStatus.Instance().GetStateForKey("session_library_recommended_persona"));
        return logData;
    }
}
