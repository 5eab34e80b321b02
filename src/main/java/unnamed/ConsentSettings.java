/*
 * Parses consent settings from JSON into a newsletter option, a required flag taken from
 * religious_disclaimer, and the ip_country value. A shared instance is kept under lock and built
 * from no JSON when first asked for. loadAsync either hands the caller the cached instance at once
 * or starts an HTTP request whose response goes to a ResponseRouter along with the callback.
 */
package unnamed;

import core.otFoundation.device.otDevice;
import core.otFoundation.localization.otLocalizedString;

public class ConsentSettings extends OTBaseObject {
    public static ConsentSettings instance;
    public static boolean loaded;
    public static final Object lock = new Object();
    public String ipCountry = null;
    public boolean required = false;
    public LocalizedTextProperty newsletter = null;

    /**
     * Every lookup tolerates a missing parent, so a null or partial object still yields settings
     * instead of throwing.
     */
    public static ConsentSettings fromJson(JsonObjectWrapper json) {
        LocalizedTextProperty localizedTextProperty;
        JsonObjectWrapper accountOptions = json == null ? null : json.GetObject("account_options");
        JsonObjectWrapper religiousDisclaimer = json == null ? null : json.GetObject("religious_disclaimer");
        JsonObjectWrapper newsletterJson = accountOptions == null ? null : accountOptions.GetObject("newsletter");
        otLocalizedString legalText = newsletterJson == null ? null : otLocalizedString.WithJson(newsletterJson.GetValue("legal"));
        boolean isExplicit = newsletterJson == null ? false : newsletterJson.GetBool("explicit");
        otLocalizedString labelText = newsletterJson == null ? null : otLocalizedString.WithJson(newsletterJson.GetValue("label"));
        // hasLabel is false when the label is absent or TextString.isEmpty2 reports its text
        // empty.
        boolean hasLabel = (labelText == null || TextString.isEmpty2(labelText.GetString())) ? false : true;
        // An explicit opt-in is only offered when it has a label to show.
        if (newsletterJson == null || (isExplicit && !hasLabel)) {
            localizedTextProperty = null;
        } else {
            // Example: explicit false with no label still builds an option, while explicit true
            // with no label yields none. The option stores the explicit flag in isModified, the
            // JSON default flag in isLocalized and the legal text; the label text is not kept.
            LocalizedTextProperty newsletterOption = new LocalizedTextProperty();
            newsletterOption.isModified = isExplicit;
            newsletterOption.isLocalized = newsletterJson.GetBool("default");
            newsletterOption.localizedText = legalText;
            localizedTextProperty = newsletterOption;
        }
        ConsentSettings consentSettings = new ConsentSettings();
        consentSettings.newsletter = localizedTextProperty;
        // Without a religious_disclaimer object, required falls back to true.
        consentSettings.required = religiousDisclaimer != null ? religiousDisclaimer.GetBool("required") : true;
        consentSettings.ipCountry = json != null ? json.GetString("ip_country") : null;
        return consentSettings;
    }

    public static ConsentSettings getSharedInstance() {
        ConsentSettings consentSettings;
        synchronized (lock) {
            if (instance == null) {
                // fromJson(null) gives the defaults: no newsletter option, required true, and a
                // null ipCountry.
                instance = fromJson(null);
            }
            consentSettings = instance;
        }
        return consentSettings;
    }

    /**
     * Only the loaded flag is read under the lock; building the request and calling back happen
     * outside it.
     */
    public static void loadAsync(ValueCallback2 callback) {
        boolean isLoaded;
        synchronized (lock) {
            isLoaded = loaded;
        }
        if (!isLoaded) {
            // The base from ServiceUrls is joined to the path pieces with no separator, giving
            // base/api/v1/consent/location/settings; with device country DE the URL gains
            // ?country=DE, and a null country leaves no query.
            String joinAll = TextString.joinAll("", ServiceUrls.serverUrl("consent.server", "privacy.app.example"), "/api/v1", "/consent", "/location/settings");
            String country = otDevice.Instance().GetCountry();
            String requestUrl = country != null ? String.format("%1$s?country=%2$s", joinAll, country) : joinAll;
            // The method returns before the response arrives; the callback is handed to
            // ResponseRouter variant 7.
            new MeteredRequestSender().executeAsync(new RequestAuthenticator(requestUrl, 0), new ResponseRouter(7, callback));
            return;
        }
        // When already loaded, the callback runs synchronously on the caller's thread with the
        // current instance.
        callback.invoke_3(instance);
    }
}
