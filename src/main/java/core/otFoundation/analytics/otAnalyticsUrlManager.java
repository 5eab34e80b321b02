package core.otFoundation.analytics;

import core.otFoundation.device.otDevice;
import core.otFoundation.settings.MelvoVioAccountManager;

/**
 * This class constructs the Urls used to connect to the analytics cloud service.
 */
public class otAnalyticsUrlManager {
    private static final String Domain = "analytics.service.example";
    private static final String Scheme = "https://";

    private static final String ApiRoot = "/api/v1";
    private static final String Manifest = "/event_manifest";
    private static final String ManifestArray = "/event_manifests";
    private static final String Batch = "/events";

    private static final String TestVariantBase = "/variant";

    private static final String iOSMetrics = "/metrics_and_diagnostics/ios";

    /** "https://" + Domain, or the analytics.server setting (a system property) when it is set. */
    private static String Server() {
        return System.getProperty("analytics.server", Scheme + Domain);
    }

    //region Methods
    public static String BatchReport() {
        // Every URL is Server(), ApiRoot and a path joined with an empty separator, so each
        // path constant must begin with "/".
        return unnamed.TextString.joinAll("", Server(), ApiRoot, Batch);
    }

    public static String EventManifest() {
        return unnamed.TextString.joinAll("", Server(), ApiRoot, Manifest);
    }

    public static String EventManifestDateRange(unnamed.DateTimeValue from, unnamed.DateTimeValue to) {
        // Each date becomes its own path segment in yyyy-MM-dd form, after "/from/" and "/to/".
        return unnamed.TextString.joinAll("", Server(), ApiRoot, ManifestArray, "/from/",
                from.format("yyyy-MM-dd"), "/to/", to.format("yyyy-MM-dd"));
    }

    public static String SetTestVariant() {
        return unnamed.TextString.joinAll("", Server(), ApiRoot, TestVariantBase);
    }

    public static String TestVariant(int experimentId) {
        // The device install id is passed through TextUtils3.encode before it goes into the query
        // string.
        String install_id =
                unnamed.TextUtils3.encode(
                        new unnamed.TextString(
                                otDevice.Instance().GetDeviceInstallId() )).buffer.toString();


        String core = String.format("?experiment_id=%1$d&install_id=%2$s", experimentId, install_id);

        long customerId = MelvoVioAccountManager.Instance().getCustomerId();
        // customer_id is added only for a positive id; zero or a negative value leaves it out. For
        // example, experiment 3 and customer 42 give
        // "?experiment_id=3&install_id=...&customer_id=42".
        if (customerId > 0) {
            core = String.format("%1$s&customer_id=%2$d", core, customerId);
        }

        return unnamed.TextString.joinAll("", Server(), ApiRoot, TestVariantBase, core);
    }

    public static String iOSMetricsAndDiagnostics() {
        return unnamed.TextString.joinAll("", Server(), ApiRoot, iOSMetrics);
    }
    //endregion
}
