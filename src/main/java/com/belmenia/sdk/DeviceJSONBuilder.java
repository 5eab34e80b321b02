/*
 * Turns a Device into the request body sent to the API and loads a response body back into a
 * Device. A builder instance accumulates fields in one JSONObject through chained add methods, and
 * toJson wraps that object under the device key. addAll calls every adder once, and the attribute
 * methods merge into a shared custom object, so repeated calls accumulate. The static fillDevice
 * goes the other way: it reads the device object, rebuilds custom attributes from their type
 * labels, and writes id, user id, email and token to preferences through Device's setters.
 */
package com.belmenia.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for creating and parsing JSON for {@link Device}s These can
 * then be sent to the Carnival API.
 */
@SuppressWarnings({ "unused", "unchecked" })
class DeviceJSONBuilder {

    private static final String TAG = Device.class.getSimpleName();

    private static final String JSON_KEY_ID = "id";

    private static final String JSON_KEY_USER_ID = "user_id";
    private static final String JSON_KEY_EMAIL = "user_email";

    private static final String JSON_KEY_TOKEN = "token";

    private static final String JSON_KEY_LOCALE = "locale";
    private static final String JSON_KEY_TIME_ZONE = "time_zone";

    private static final String JSON_KEY_HARDWARE_NAME = "hardware_name";
    private static final String JSON_KEY_HARDWARE_VERSION = "hardware_version";

    private static final String JSON_KEY_OS_NAME = "os_name";
    private static final String JSON_KEY_OS_VERSION = "os_version";
    private static final String JSON_KEY_SDK_VERSION = "sdk_version";
    private static final String JSON_KEY_PLATFORM = "platform";
    private static final String JSON_KEY_PUSH_PLATFORM = "push_platform";
    private static final String JSON_KEY_API_VERSION = "api_version";

    private static final String JSON_KEY_APP_VERSION = "app_version";

    private static final String JSON_KEY_BADGE = "badge";

    private static final String JSON_KEY_ATTRIBUTES = "custom";
    private static final String JSON_KEY_DEVICE = "device";

    private static final String JSON_KEY_WRAPPER_VERSION = "wrapper_version";
    private static final String JSON_KEY_WRAPPER_NAME = "wrapper_name";

    private static final String JSON_KEY_DISABLED_GEOIP = "disabled_geoip_tracking";

    private static final String JSON_KEY_NOTIFICATION_ENABLED = "notifications_allowed";

    // disallow empty construction
    private DeviceJSONBuilder() {
    }

    private Device device = null;
    private JSONObject deviceJson = null;

    protected DeviceJSONBuilder(@NonNull Device device) {
        this.device = device;
        deviceJson = new JSONObject();
    }

    // Platform facts are put first, then the chained adders run; platform repeats the OS name, and
    // api_version matches the version number in Device's paths.
    protected DeviceJSONBuilder addAll() throws JSONException {
        deviceJson.put(JSON_KEY_LOCALE, device.getLocale())
                .put(JSON_KEY_TIME_ZONE, device.getTimeZone())
                .put(JSON_KEY_HARDWARE_NAME, device.getHardwareName())
                .put(JSON_KEY_HARDWARE_VERSION, device.getHardwareVersion())
                .put(JSON_KEY_OS_NAME, device.getOsName())
                .put(JSON_KEY_OS_VERSION, device.getOsVersion())
                .put(JSON_KEY_SDK_VERSION, device.getSdkVersion())
                .put(JSON_KEY_PLATFORM, device.getOsName())
                .put(JSON_KEY_PUSH_PLATFORM, device.getPushPlatform())
                .put(JSON_KEY_BADGE, device.getBadge())
                .put(JSON_KEY_APP_VERSION, device.getAppVersion())
                .put(JSON_KEY_API_VERSION, "7");
        addUserId().addUserEmail().addToken().addGeoIpTrackingDisabled()
                .addWrapperName().addWrapperVersion().addNotificationsEnabled()
                .addAllAttributes();

        return this;
    }

    protected DeviceJSONBuilder addUserId() throws JSONException {
        Object id = device.getUserId();
        // JSONObject.NULL keeps user_id present as JSON null when no user is set, unlike token
        // below.
        deviceJson.put(JSON_KEY_USER_ID, (id == null) ? JSONObject.NULL : id);

        return this;
    }

    protected DeviceJSONBuilder addUserEmail() throws JSONException {
        Object email = device.getUserEmail();
        deviceJson.put(JSON_KEY_EMAIL, (email == null) ? JSONObject.NULL : email);

        return this;
    }

    protected DeviceJSONBuilder addToken() throws JSONException {
        // When there is no token, put with null removes the key, so token is omitted rather than
        // sent as null.
        deviceJson.put(JSON_KEY_TOKEN, device.getToken());
        return this;
    }

    protected DeviceJSONBuilder addGeoIpTrackingDisabled() throws JSONException {
        // A null Boolean likewise leaves the key out.
        deviceJson.put(JSON_KEY_DISABLED_GEOIP, device.isGeoIpTrackingDisabled());

        return this;
    }

    protected DeviceJSONBuilder addWrapperName() throws JSONException {
        // putOpt does nothing when the value is null, so the wrapper fields appear only once they
        // are set.
        deviceJson.putOpt(JSON_KEY_WRAPPER_NAME, device.getWrapperName());

        return this;
    }

    protected DeviceJSONBuilder addWrapperVersion() throws JSONException {
        deviceJson.putOpt(JSON_KEY_WRAPPER_VERSION, device.getWrapperVersion());

        return this;
    }

    protected DeviceJSONBuilder addNotificationsEnabled() throws JSONException {
        // Sent as the 0, 1 or 2 code from Device, which reads live notification state.
        deviceJson.put(JSON_KEY_NOTIFICATION_ENABLED, device.getNotificationsEnabled());

        return this;
    }


    // Adds one attribute if the key is non-null and maps to a non-null attribute; otherwise the
    // builder is returned unchanged.
    protected DeviceJSONBuilder addAttribute(String key) throws JSONException {
        return addAttributeJson(key);
    }

    protected DeviceJSONBuilder addAllAttributes() throws JSONException {
        return addAttributeJson(device.getAttributes());
    }

    // Builds a fresh wrapper on each call around the same inner device object.
    protected JSONObject toJson() throws JSONException {
        JSONObject base = new JSONObject();
        base.put(JSON_KEY_DEVICE, deviceJson);
        return base;
    }

    private DeviceJSONBuilder addAttributeJson(String key) throws JSONException {
        Map<String, Device.Attribute> map;
        if (key != null && device.getAttribute(key) != null) {
            map = new HashMap<>();
            map.put(key, device.getAttribute(key));
            return addAttributeJson(map);
        }

        return this;
    }

    private DeviceJSONBuilder addAttributeJson(Map<String, Device.Attribute> map) throws JSONException {
        // A null or empty map leaves deviceJson without a custom key.
        if (map == null || map.size() == 0) {
            return this;
        }

        JSONObject data;
        // Reuses an existing custom object so separate addAttribute calls merge, a later value
        // replacing an earlier one under the same key.
        if (deviceJson.has(JSON_KEY_ATTRIBUTES)) {
            data = deviceJson.getJSONObject(JSON_KEY_ATTRIBUTES);
        } else {
            data = new JSONObject();
        }

        for (String key : map.keySet()) {
            Device.Attribute attribute = map.get(key);
            if (key != null) {
                // A key mapped to null is sent as JSON null; null keys are skipped.
                data.put(key, attribute != null ? attribute.toJson() : JSONObject.NULL);
            }
        }

        deviceJson.put(JSON_KEY_ATTRIBUTES, data);
        return this;
    }

    protected static Device fillDevice(Device device, JSONObject base) {
        try {
            // A missing device object throws straight to the catch, leaving the Device untouched.
            JSONObject deviceJson = base.getJSONObject(JSON_KEY_DEVICE);
            // Attributes are reloaded before id is read, so if id is missing the getString below
            // throws after the attributes were already replaced, and the later fields keep their
            // old values.
            setAttributes(device, deviceJson.optJSONObject(JSON_KEY_ATTRIBUTES));
            device.setDeviceId(deviceJson.getString(JSON_KEY_ID));
            // An absent or null user_id or user_email clears the stored value.
            device.setUserId(getStringOrNullFromJSON(JSON_KEY_USER_ID, deviceJson));
            device.setUserEmail(getStringOrNullFromJSON(JSON_KEY_EMAIL, deviceJson));
            // The token is only touched when the key is present, so a response without one keeps
            // the stored token.
            if (deviceJson.has(JSON_KEY_TOKEN)) {
                device.setToken(getStringOrNullFromJSON(JSON_KEY_TOKEN, deviceJson));
            }
            // optBoolean turns a missing key into false, and optString turns a missing wrapper
            // field into an empty string rather than null.
            device.setDisabledGeoIpTracking(deviceJson.optBoolean(JSON_KEY_DISABLED_GEOIP));
            device.setWrapperName(deviceJson.optString(JSON_KEY_WRAPPER_NAME));
            device.setWrapperVersion(deviceJson.optString(JSON_KEY_WRAPPER_VERSION));
        } catch (JSONException e) {
            // The error is logged and the partly filled device is still returned.
            Carnival.getLogger().e("Carnival", "Failed to build device from JSON: " + e);
        }

        return device;
    }

    private static String getStringOrNullFromJSON(String key, JSONObject deviceJson) throws JSONException {
        // isNull is true both for a missing key and for JSON null; any other value is coerced to a
        // string by getString.
        if (deviceJson.isNull(key)) {
            return null;
        } else {
            return deviceJson.getString(key);
        }
    }

    /**
     * Load custom attributes from deviceJson
     */
    private static void setAttributes(Device device, @Nullable JSONObject attrJson) {

        // Clearing first means attributes absent from the response are gone afterwards, even when
        // attrJson is null.
        device.clearAttributes();

        if (attrJson == null) {
            return;
        }

		Iterator<String> keyIterator = attrJson.keys();
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();
			Device.Attribute attribute = null;

			try {
                // Each key is handled in its own try, so one malformed entry is logged and skipped
                // while the rest still load.
                JSONObject data = attrJson.getJSONObject(key);
                String type = data.getString("type");
                Object obj = data.get("value");
                // Labels are matched case-insensitively and mirror the lowercased class names
                // written by GenericAttribute and ArrayAttribute; an unknown label leaves
                // attribute null, which is still stored under the key.
                if (type.equalsIgnoreCase("string")) {
                    attribute = getAttributeFromJson(data, String.class);
                } else if (type.equalsIgnoreCase("integer")) {
                    attribute = getAttributeFromJson(data, Integer.class);
                } else if (type.equalsIgnoreCase("float")) {
                    attribute = getAttributeFromJson(data, Float.class);
                } else if (type.equalsIgnoreCase("boolean")) {
                    attribute = getAttributeFromJson(data, Boolean.class);
                } else if(type.equalsIgnoreCase("date")) {
                    // Dates come back as seconds and are scaled to milliseconds, e.g. 90 becomes a
                    // Date at 90000 ms; an array yields an ArrayAttribute of Dates.
                    if (data.isNull("value")) {
                        attribute = new Device.DateAttribute(null);
                    } else if (obj instanceof JSONArray) {
                        JSONArray dateArr = (JSONArray) obj;
                        ArrayList<Date> list = new ArrayList<>();
                        for (int i = 0; i < dateArr.length(); i++) {
                            long dateInSec = dateArr.getLong(i);
                            Date date = new Date(dateInSec * 1000);
                            list.add(date);
                        }

                        attribute = new Device.ArrayAttribute<>(list, Date.class);
                    } else {
                        long dateInSec = data.getLong("value");
                        Date date = new Date(dateInSec * 1000);
                        attribute = new Device.DateAttribute(date);
                    }
                }

                device.setAttribute(key, attribute);
            } catch (Exception e) {
				Carnival.getLogger().e("Carnival", "Failed to load custom device attribute " +
                        key + ": " + e.getLocalizedMessage());
			}
		}
    }

    @NonNull
    private static Device.Attribute getAttributeFromJson(JSONObject data, Class obj)
    throws JSONException {
        Device.Attribute attribute;
        // data.get throws when value is absent, while a JSON null passes and is caught by the
        // isNull check next.
        Object attrObj = data.get("value");
        if (data.isNull("value")) {
            attribute = new Device.GenericAttribute(null, obj);
        } else if (attrObj instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) attrObj;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.get(i));
            }
            attribute = new Device.ArrayAttribute(list, obj);
        } else {
            // The value keeps the type the JSON parser produced, so a number may be an Integer or
            // Long whatever obj is; obj only supplies the type label.
            attribute = new Device.GenericAttribute(data.get("value"), obj);
        }
        return attribute;
    }
}
