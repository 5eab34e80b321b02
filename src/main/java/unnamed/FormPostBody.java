/*
 * Builds an HTTP form body from a key-to-value map. addDefaultParams fills in device, locale,
 * account and app details, and callers add more through addParam or addLongParam. ToOTString joins
 * everything into a URL-encoded string, and getContent turns that into UTF-8 bytes for the
 * request. The map is the only state, so every entry must be added before the body is serialized.
 */
package unnamed;

import android.os.Build;

import core.otFoundation.application.otApplication;
import core.otFoundation.device.otDevice;
import core.otFoundation.settings.MelvoVioAccountManager;
import core.otFoundation.text.otEncoding;

public final class FormPostBody extends OTBaseObject implements RequestBody {
    /**
     * Values are wrapped strings, TimestampIds or lists; a list value is written once per element.
     */
    public ObjectHashMap params;

    public FormPostBody(boolean addDefaultParams) {
        this.params = new ObjectHashMap();
        if (addDefaultParams) {
            addDefaultParams();
        }
    }

    public final void addDefaultParams() {
        String platformId = otDevice.Instance().GetDevicePlatformId();
        addParam(platformId, "platform");
        String udid = otDevice.Instance().GetUniqueId();
        addParam(udid, "platudid");
        // ReadOsRelease only reads Build.VERSION.RELEASE and keeps nothing; the ReadDeviceModel
        // call below is not paired with it.
        otDevice.Instance().ReadOsRelease();
        String osVersion = Build.VERSION.RELEASE;
        addParam(osVersion, "OS");
        String localeLanguage = otDevice.Instance().GetLocaleLanguage();
        addParam(localeLanguage, "language");
        String installId = otDevice.Instance().GetDeviceInstallId();
        addParam(installId, "install_id");
        // Flag parameters are sent only when true, as the string 1. When false the key is left out
        // rather than sent as 0.
        if (MelvoVioAccountManager.Instance().isAccessTokenSupported()) {
            addParam("1", "supportsAccessToken");
        }
        String appVersion = new ResourceHolder().revision.value;
        addParam(appVersion, "ReaderVersion");
        TextString oem = otApplication.Instance().GetBuildIdentifier();
        // The OEM key is added only for a non-null, non-empty build identifier.
        if (oem != null) {
            String temp = oem.value;
            if (temp.length() > 0) {
                addParam(temp, "OEM");
            }
        }
        // Settings 125 and 133 are sent only when present, so an unset setting adds no key.
        if (SettingsManager.getInstance().hasSetting(125)) {
            String debugInfo = SettingsManager.getInstance().getString(125, null).value;
            addParam(debugInfo, "debug");
        }
        if (SettingsManager.getInstance().hasSetting(133)) {
            String demoRow = SettingsManager.getInstance().getString(133, null).value;
            addParam(demoRow, "demo");
        }
        otDevice.Instance().ReadDeviceModel();
        String model = Build.MODEL;
        // Build.MODEL is skipped when null or empty.
        if (model != null && model.length() > 0) {
            addParam(model, "model");
        }
        addParam("1", "supportsOtPub");
        addParam("1", "supportsProductDRM");
        addParam("1", "supportsAudio");
        if (SharedFlags.flagOne) {
            addParam("1", "supportsSubscription");
        }
        if (SharedFlags.flagTwo) {
            addParam("1", "supportsBookSets");
        }
    }

    /**
     * Note the argument order: value first, key second, in both add methods. Swapping them stores
     * the key under the value's name.
     */
    public final void addLongParam(long value, String key) {
        this.params.putString(key, new TimestampId(value));
    }

    public final void addParam(String value, String key) {
        this.params.putString(key, new MutableOTString(value));
    }

    @Override
    public final ByteSource3 getContent() {
        String value = ToOTString().value;
        return otEncoding.Utf8().GetBytes(value);
    }

    @Override
    public final TextString ToOTString() {
        MutableOTString details = new MutableOTString();
        QueryResult2 keys = this.params.copyKeys();
        int count = keys.items.size();
        boolean firstValue = true;
        int i = 0;
        while (i < count) {
            OTBaseObject keyValue = keys.get(i);
            // The key is encoded before [] is appended below, so the brackets reach the server
            // unencoded.
            MutableOTString key = TextUtils3.urlEncode(keyValue.ToOTString());
            OTBaseObject value = this.params.getValue(keyValue);
            // Example: platform=android plus tags=[a, c] gives platform=android&tags[]=a&tags[]=c.
            // The order of pairs follows the order returned by copyKeys.
            if (value instanceof QueryResult2) {
                QueryResult2 listValue = asType(value, QueryResult2.class);
                key.appendString("[]");
                int listCount = listValue.items.size();
                int i2 = 0;
                while (true) {
                    if (i2 >= listCount) {
                        break;
                    }
                    MutableOTString singleValue = TextUtils3.urlEncode(listValue.get(i2).ToOTString());
                    // firstValue keeps a & from leading the string. An empty list writes nothing
                    // and leaves firstValue unchanged, so the next pair still gets no stray
                    // separator.
                    if (!firstValue) {
                        details.appendChar('&');
                    }
                    details.appendBuffer(key);
                    details.appendChar('=');
                    details.appendBuffer(singleValue);
                    i2++;
                    firstValue = false;
                }
            } else {
                MutableOTString singleValue2 = TextUtils3.urlEncode(value.ToOTString());
                if (!firstValue) {
                    details.appendChar('&');
                }
                details.appendBuffer(key);
                details.appendChar('=');
                details.appendBuffer(singleValue2);
                firstValue = false;
            }
            i++;
        }
        return new TextString(details);
    }

    @Override
    public final String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    /**
     * Leaves params null, so it must be assigned before any add method or ToOTString is called.
     */
    public FormPostBody() {
    }
}
