package core.otFoundation.analytics;

import android.os.Build;

import core.otFoundation.application.otApplication;
import core.otFoundation.device.otDevice;
import core.otFoundation.settings.MelvoVioAccountManager;

import unnamed.DateTimeValue;
import unnamed.JsonArrayValue;
import unnamed.JsonObjectWrapper;
import unnamed.JsonValues;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.JsonScalarValue;
import unnamed.ResourceHolder;
import unnamed.TextString;
import unnamed.UniqueIdValue;

/**
 * <h1>{@link IAnalyticsBatchJson}Impl</h1>
 * <p>
 * A wrapper around {@link JsonObjectWrapper} to provide convenience functions when dealing
 * with an analytics batch's Json structural features.
 * </p>
 */

public class otAnalyticsBatchJson extends OTBaseObject implements IAnalyticsBatchJson {

    /* BEGIN PUBLIC API */

    /**
     * The label for the output JSON parameter's batch ID
     */

    public static final String JSON_BATCH_ID_LABEL = "batch_id";

    /**
     * The label for the output JSON parameter's event
     */

    public static final String JSON_EVENTS_LABEL = "events";

    /* END PUBLIC API */

    /**
     * The batch as it is currently built
     */

    private JsonObjectWrapper _internalJsonObj = new JsonObjectWrapper();

    /**
     * Creates a new instance of the structured analytics batch data
     */

    public otAnalyticsBatchJson() {
        // Add our batch identifier (not the customer or user data, but the _batch's_)
        _internalJsonObj.PutString(JSON_BATCH_ID_LABEL, new UniqueIdValue().uuid.toString());
        // Add our user's ID
        _internalJsonObj.PutLong(MelvoVioAccountManager.Instance().getCustomerId(), "customer_id");
        // Add our device information
        JsonObjectWrapper deviceInfoObj = new JsonObjectWrapper();
        // Add the operating system information
        JsonObjectWrapper opSysObj = new JsonObjectWrapper();
        // ReadOsRelease and ReadDeviceModel below only read Build values and keep nothing; the
        // device reads between them depend on neither.
        otDevice deviceInst = otDevice.Instance();
        ResourceHolder resourceHolder = new ResourceHolder();
        deviceInst.ReadOsRelease();
        // Version
        opSysObj.PutString("version", Build.VERSION.RELEASE);
        // Resolve the platform code lazily
        if (deviceInst.platformType < 0) {
            // A negative platformType means it has not been resolved yet. The first batch parses
            // the platform value to an int and stores it on the shared device instance, so later
            // batches skip the parse.
            deviceInst.platformType = Integer.parseInt(deviceInst.GetPlatformValue());
        }
        // Name
        switch (deviceInst.platformType) {
            // Any code without a case gets "Unknown" rather than dropping the key, so
            // operating_system always carries a name.
            case 24:
                opSysObj.PutString("name", "iOS");
                break;
            case 30:
                opSysObj.PutString("name", "macOS");
                break;
            case 26:
                opSysObj.PutString("name", "Android");
                break;
            case 29:
                opSysObj.PutString("name", "Windows");
                break;
            case 31:
                opSysObj.PutString("name", "Store");
                break;
            case 27:
                opSysObj.PutString("name", "iPadOS");
                break;
            default:
                opSysObj.PutString("name", "Unknown");
                break;
        }
        // Add it
        deviceInfoObj.PutObject("operating_system", opSysObj);
        deviceInfoObj.PutString("id", deviceInst.GetDeviceInstallId());
        // Add our platform
        if (deviceInst.platformType < 0) {
            // This check is kept so the platform switch below has a resolved code even if the
            // block above is moved or removed.
            deviceInst.platformType = Integer.parseInt(deviceInst.GetPlatformValue());
        }
        // This switch uses the same codes as the OS name switch, but "platform" names the
        // hardware. So 24 gives "iPhone" here but "iOS" there, and 27 gives "iPad" but "iPadOS".
        switch (deviceInst.platformType) {
            case 24:
                deviceInfoObj.PutString("platform", "iPhone");
                break;
            case 30:
                deviceInfoObj.PutString("platform", "Mac");
                break;
            case 26:
                deviceInfoObj.PutString("platform", "Android");
                break;
            case 29:
                deviceInfoObj.PutString("platform", "Windows");
                break;
            case 31:
                deviceInfoObj.PutString("platform", "Store");
                break;
            case 27:
                deviceInfoObj.PutString("platform", "iPad");
                break;
            default:
                deviceInfoObj.PutString("platform", "Unknown");
                break;
        }
        // Locale
        deviceInfoObj.PutString("locale", deviceInst.GetLocale());
        // Region
        deviceInfoObj.PutString("region", deviceInst.GetCountry());
        // Bundle Id/package name
        deviceInfoObj.PutString("vendor_bundle_id", otApplication.Instance().GetBuildIdentifier().value);
        // Model
        deviceInst.ReadDeviceModel();
        // Add our device information
        deviceInfoObj.PutString("device_model", Build.MODEL);
        // Add our version
        deviceInfoObj.PutString("version", resourceHolder.revision.value);
        // Add the operating system provided language
        TextString digest_OperatingSystemLanguage = deviceInst.GetLocaleLanguageText();
        // A null locale language is written as "unknown", so os_language is always present.
        deviceInfoObj.PutString("os_language", (digest_OperatingSystemLanguage == null) ? "unknown" : digest_OperatingSystemLanguage.value);
        // Add information about the device to the overall context
        _internalJsonObj.PutObject("installation", deviceInfoObj);
        // Create our event structure
        _internalJsonObj.PutArray(JSON_EVENTS_LABEL, new JsonArrayValue());
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void AddEvent(String eventId, DateTimeValue timestamp, String label, String name, String parameters, JsonArrayValue breadcrumbs) {
        // This relies on the events array that the constructor always puts under
        // JSON_EVENTS_LABEL. Events appear in the order AddEvent is called.
        JsonArrayValue eventArray = _internalJsonObj.GetArray(JSON_EVENTS_LABEL);
        // Temporary container object
        JsonObjectWrapper innerJsonObj = new JsonObjectWrapper();
        // Add individual event properties
        innerJsonObj.PutValue("timestamp", JsonScalarValue.fromDateTime(timestamp));
        innerJsonObj.PutString("id", eventId);
        if (parameters != null) {
            // parameters must be JSON text for an object. A null string leaves the "parameters"
            // key out entirely.
            innerJsonObj.PutObject("parameters", asType(JsonValues.parse(parameters), JsonObjectWrapper.class));
        }
        innerJsonObj.PutString("context", label);
        innerJsonObj.PutString("name", name);
        // A null or empty breadcrumb array leaves the key out rather than writing an empty array.
        if (breadcrumbs != null && breadcrumbs.array.length() != 0) {
            innerJsonObj.PutArray("breadcrumbs", breadcrumbs);
        }
        // Now add the event to our out of the loop array
        eventArray.addObject(innerJsonObj);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public String GetBatchId() {
        return _internalJsonObj.GetString(JSON_BATCH_ID_LABEL);
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public int GetEventCount() {
        // This is zero for a freshly built batch, since the constructor starts with an empty
        // events array.
        return _internalJsonObj.GetArray(JSON_EVENTS_LABEL).array.length();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public String GetJsonString() {
        // This serializes the whole batch, including batch_id, customer_id and the installation
        // block, not just the events.
        return _internalJsonObj.json.toString();
    }
}
