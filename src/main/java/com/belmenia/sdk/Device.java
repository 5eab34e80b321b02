/*
 * Holds one registered device's state in two places: identifiers (push token, device id, user id,
 * email) are persisted through getSharedPreferences, while badge, wrapper name and version, the
 * geo-IP flag and custom attributes live only in fields of this instance. Each attribute is a
 * typed value that renders itself as a JSON object with value and type keys, and DeviceJSONBuilder
 * gathers these under custom. The locale, hardware, OS, time zone, app version and notification
 * getters read live platform values on every call. Request paths are built from the stored device
 * id and are null until one exists. One instance can be kept in a static slot through cache().
 */
package com.belmenia.sdk;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device class represents an instance of a device that Carnival Mobile has registered
 * with the API. This class contains data about the device such as
 * userId, email, custom attributes and app version.
 */
@SuppressWarnings({ "unchecked", "WeakerAccess" })
public final class Device extends PreferenceStore {

    // preference keys
    private static final String PREFS_KEY_TOKEN = "CARNIVAL_KEY_TOKEN";
    // The stored key is this prefix with the app key appended, so each app key keeps its own
    // device id.
    private static final String PREFS_KEY_DEVICE_ID = "CARNIVAL_KEY_DEVICE_ID";

    // User id and email are stored under these keys in the shared preferences and read back as
    // null when absent.
    private static final String PREFS_KEY_USER_ID = "com.belmenia.sdk.PREFS_KEY_USER_ID";
    private static final String PREFS_KEY_USER_EMAIL = "com.belmenia.sdk.PREFS_KEY_USER_EMAIL";

    private static final String TAG = Device.class.getSimpleName();

    // Status codes returned by getNotificationsEnabled and sent as notifications_allowed; QUIET
    // means notifications are allowed but every channel is at minimum importance or lower.
    protected static final int NOTIFICATIONS_ENABLED = 1;
    protected static final int NOTIFICATIONS_DISABLED = 0;
    protected static final int NOTIFICATIONS_QUIET = 2;

    // Its lowercased name becomes the extension of the messages path, e.g. JSON gives
    // messages.json.
    public enum ContentType {HTML, JSON}

    // Held in memory only, starts at 0 and is sent as badge in the device JSON.
    private int badge = 0;

    private String wrapperVersion;
    private String wrapperName;

    // Boxed so it can be unset: when it is null, DeviceJSONBuilder's put with a null value removes
    // the key, so the key is left out.
    private Boolean disabledGeoIpTracking;

    // Custom attributes by key; entries may be null, and setAttributes or clearAttributes replace
    // the whole map.
    private Map<String, Attribute> attributes;

    // Contract for a typed custom attribute: toJson yields an object whose value key holds the
    // value or JSON null and whose type key holds a type label.
    public interface Attribute<T> {

        String JSON_KEY_ATTRIBUTE_VALUE = "value";
        String JSON_KEY_ATTRIBUTE_TYPE = "type";

        T getValue();

        void setValue(T value);

        JSONObject toJson() throws JSONException;
    }

    // Single-valued attribute whose type label is the lowercased simple class name, e.g.
    // Integer.class gives integer and String.class gives string, the labels DeviceJSONBuilder
    // matches when loading.
    public static final class GenericAttribute<T> implements Device.Attribute<T> {

        private T value;

        private String type;

        public GenericAttribute(T value, Class<T> type) {
            this.value = value;
            this.type = type.getSimpleName().toLowerCase(Locale.ROOT);
        }

        @Override
        public final JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            // JSONObject.NULL keeps the key present as JSON null, since put with a plain null
            // would drop it.
            json.put(JSON_KEY_ATTRIBUTE_VALUE, (value == null) ? JSONObject.NULL : value);
            json.put(JSON_KEY_ATTRIBUTE_TYPE, this.type);
            return json;
        }

        @Override
        public final T getValue() {
            return value;
        }

        @Override
        public final void setValue(T value) {
            this.value = value;
        }
    }

    // List-valued attribute; the type label names the element class, so a list of Date is labelled
    // date, the same label as a single DateAttribute.
    public static final class ArrayAttribute<T> implements Device.Attribute<ArrayList<T>> {

        private ArrayList<T> value;

        private String type;

        public ArrayAttribute(ArrayList<T> value, Class<T> type) {
            this.value = value;
            this.type = type.getSimpleName().toLowerCase(Locale.ROOT);
        }

        @Override
        public final JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            if (this.value == null) {
                json.put(JSON_KEY_ATTRIBUTE_VALUE, JSONObject.NULL);
            } else if ("date".equals(type)) {
                JSONArray jsonArr = new JSONArray();
                for (Date date : (ArrayList<Date>)value) {
                    jsonArr.put(date.getTime()/1000);
                }
                json.put(JSON_KEY_ATTRIBUTE_VALUE, jsonArr);
            } else {
                // Other element types are handed to the JSONArray constructor as they are.
                json.put(JSON_KEY_ATTRIBUTE_VALUE, new JSONArray(value));
            }
            json.put(JSON_KEY_ATTRIBUTE_TYPE, this.type);
            return json;
        }

        @Override
        public final ArrayList<T> getValue() {
            return value;
        }

        @Override
        public final void setValue(@Nullable ArrayList<T> value) {
            this.value = value;
        }
    }

    // Single date attribute, always labelled date and written as whole seconds since the epoch,
    // the unit DeviceJSONBuilder multiplies by 1000 when loading.
    public static final class DateAttribute implements Device.Attribute<Date> {

        private Date value;

        public DateAttribute(Date value) {
            this.value = value;
        }

        @Override
        public final JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();

            json.put(JSON_KEY_ATTRIBUTE_VALUE, (value == null) ? JSONObject.NULL : value.getTime()/1000);
            json.put(JSON_KEY_ATTRIBUTE_TYPE, "date");
            return json;
        }

        @Override
        public final Date getValue() {
            return value;
        }

        @Override
        public final void setValue(Date value) {
            this.value = value;
        }
    }

    // Process-wide slot set by cache(), read by fromCache() and emptied by clearCache(); it holds
    // at most one Device.
    private static Device cachedDevice;

    protected Device() {
        attributes = new HashMap<>();
    }

    // Stores the token as the device id; the write is skipped when the app key is empty, see
    // setDeviceId.
    protected Device(String token) {
        attributes = new HashMap<>();
        this.setDeviceId(token);
    }

    protected static Device fromCache() {
        return cachedDevice;
    }

    protected static void clearCache() {
        cachedDevice = null;
    }

    protected final String getToken() {
        return getSharedPreferences().getString(PREFS_KEY_TOKEN, null);
    }

    protected final void setToken(String token) {
        // commit() writes synchronously before returning and its boolean result is ignored; a null
        // value removes the entry, so the getter then returns null, and the same holds for the
        // user id and email setters.
        getSharedPreferences().edit().putString(PREFS_KEY_TOKEN, token).commit();
    }

    protected final String getUserId() {
        return getSharedPreferences().getString(PREFS_KEY_USER_ID, null);
    }

    protected final void setUserId(@Nullable String userId) {
        getSharedPreferences().edit().putString(PREFS_KEY_USER_ID, userId).commit();
    }

    protected final String getUserEmail() {
        return getSharedPreferences().getString(PREFS_KEY_USER_EMAIL, null);
    }

    protected final void setUserEmail(@Nullable String email) {
        getSharedPreferences().edit().putString(PREFS_KEY_USER_EMAIL, email).commit();
    }

    /**
     * A Unique Identifier to identify the device/mobile user. This will be a unique string
     * given to the device by Carnival Mobile upon registration.
     *
     * @return The current Carnival Identifier
     */
    protected final String getDeviceId() {
        // migrate an id stored in the default preferences
        String deviceId = getDefaultPreferences().getString(PREFS_KEY_DEVICE_ID + Carnival.getInstance().getAppKey(), null);
        // A non-empty id left in the default preferences is first copied to the shared preferences
        // and only then removed there with apply(); later calls find nothing to migrate.
        if (!TextUtils.isEmpty(deviceId)) {
            setDeviceId(deviceId);
            getDefaultPreferences().edit().remove(PREFS_KEY_DEVICE_ID + Carnival.getInstance().getAppKey()).apply();
        }

        // Returns null when nothing is stored under the app-keyed name.
        return getSharedPreferences().getString(PREFS_KEY_DEVICE_ID + Carnival.getInstance().getAppKey(), null);
    }

    /**
     * Sets the Carnival Identifier for this device
     *
     */
    protected final void setDeviceId(String deviceId) {
        // Without an app key the composite key would be the bare prefix, so nothing is written in
        // that case.
        if (!TextUtils.isEmpty(Carnival.getInstance().getAppKey())) {
            getSharedPreferences().edit().putString(PREFS_KEY_DEVICE_ID + Carnival.getInstance().getAppKey(), deviceId).commit();
        }
    }

    // Each call reruns getDeviceId, including its migration check and preference reads.
    protected final boolean hasDeviceId() {
        return !TextUtils.isEmpty(getDeviceId());
    }

    protected final int getNotificationsEnabled() {
        // Yields NOTIFICATIONS_ENABLED, NOTIFICATIONS_DISABLED or NOTIFICATIONS_QUIET, computed
        // afresh from the platform each time.
        return isNotificationEnabled(getContext());
    }

    /**
     * Retrieves any {@link NotificationChannel}s that have been set for an app
     *
     * @return A {@link List} of {@link NotificationChannel}s, which can be empty or null
     */
    protected static List<NotificationChannel> getNotificationChannels() {
        // Returns null when the NotificationManager service is unavailable.
        return retrieveNotificationChannels(getContext());
    }

    /**
     * Retrieves the current states of notification channels, if any exist, and returns a
     * status code representing whether all have been disabled or are set to quiet
     *
     * @param context The passed in {@link Context}
     * @return An int representation of the push notification status
     * 0 - All push notifications are disabled
     * 1 - User opted in for push notifications
     * 2 - User opted in for push notifications with all channels set to quiet
     */
    private static int isNotificationEnabled(@Nullable Context context) {
        // isDisabled stays true only if no channel is above IMPORTANCE_NONE; isNotQuiet stays true
        // only if no channel is above IMPORTANCE_MIN, so true means every channel is quiet.
        boolean isDisabled = true;
        boolean isNotQuiet = true;
        int result = NOTIFICATIONS_ENABLED;

        // Without a context nothing can be checked, so notifications are reported as enabled.
        if (context == null) {
            return NOTIFICATIONS_ENABLED;
        }

        // Channels exist only from Android O; on older releases the app-level switch below alone
        // decides between ENABLED and DISABLED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> notificationChannels = retrieveNotificationChannels(context);
            if (notificationChannels != null) {
                for (NotificationChannel notificationChannel : notificationChannels) {
                    if (notificationChannel.getImportance() > NotificationManager.IMPORTANCE_NONE) {
                        isDisabled = false;
                    }

                    if (notificationChannel.getImportance() > NotificationManager.IMPORTANCE_MIN) {
                        isNotQuiet = false;
                    }
                }
            }

            // Example: channels at MIN and LOW make both flags false, so result stays ENABLED; two
            // channels both at MIN leave isNotQuiet true and give QUIET. A null or empty channel
            // list leaves both flags true, so DISABLED is returned.
            if (isNotQuiet) {
                result = NOTIFICATIONS_QUIET;
            }

            if (isDisabled) {
                return NOTIFICATIONS_DISABLED;
            }
        }

        // The app-level switch overrides the channel result: if notifications are off for the app,
        // DISABLED is returned whatever the channels say.
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();

        if (areNotificationsEnabled) {
            return result;
        } else {
            return NOTIFICATIONS_DISABLED;
        }
    }

    /**
     * Retrieves any {@link NotificationChannel}s that have been set for an app
     *
     * @return A {@link List} of {@link NotificationChannel}s, which can be empty or null
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static List<NotificationChannel> retrieveNotificationChannels(@NonNull Context context) {
        // getSystemService can return null, in which case callers receive null rather than an
        // empty list.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            return notificationManager.getNotificationChannels();
        }

        return null;
    }

    /**
     * Returns the application's version name
     *
     * @return The version name of your app
     */
    protected final String getAppVersion() {
        Context context = getContext();

        // Falls back to an empty string when there is no context or the package lookup fails;
        // versionName itself can still be null.
        if (context != null) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return pInfo.versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        return "";
    }

    /**
     * Returns the current user locale
     *
     * @return The current user locale
     */
    protected final String getLocale() {
        // Locale.toString form, e.g. en_US.
        return Locale.getDefault().toString();
    }

    /**
     * Returns the hardware product name
     *
     * @return The hardware product name
     */
    protected final String getHardwareName() {
        return Build.MODEL;
    }

    /**
     * Returns the hardware version
     *
     * @return The hardware version
     */
    protected final String getHardwareVersion() {
        return Build.HARDWARE;
    }

    /**
     * OS name reported to the Carnival Mobile API
     *
     * @return The OS Name
     */
    protected final String getOsName() {
        // Also sent as platform by DeviceJSONBuilder.
        return "Android";
    }

    protected final String getPushPlatform() {
        return "gcm-android";
    }

    /**
     * OS version number (4.0, 4.1 etc) reported to the Carnival Mobile API
     *
     * @return The OS Version
     */
    protected final String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    protected final String getSdkVersion() {
        return "6.3.0";
    }

    protected final String getTimeZone() {
        // A zone ID such as Europe/London, not an offset.
        return TimeZone.getDefault().getID();
    }

    /**
     * Get the wrapper library's version number
     */
    protected final String getWrapperVersion() {
        // Null until a setter is called; DeviceJSONBuilder uses putOpt, so null wrapper fields are
        // left out of the JSON.
        return wrapperVersion;
    }

    /**
     * Get the wrapper library's name
     */
    protected final String getWrapperName() {
        return wrapperName;
    }

    /**
     * Set the wrapper library's version number so it gets reported to the
     * platform
     */
    protected final void setWrapperVersion(String wrapperVersion) {
        this.wrapperVersion = wrapperVersion;
    }

    /**
     * Set the wrapper library's name so it gets reported to the platform
     */
    protected final void setWrapperName(String wrapperName) {
        this.wrapperName = wrapperName;
    }

    /**
     * Stores custom attribute for device into memory.
     */
    protected final synchronized void setAttribute(String key, Attribute attribute) {
        // Synchronized on this Device; replaces any attribute already under the key, and a null
        // attribute is stored as a null entry.
        attributes.put(key, attribute);
    }

    protected final void setAttributes(AttributeMap attributeMap) {
        // Adopts the map that attributeMap returns instead of merging, so earlier attributes are
        // dropped.
        attributes = attributeMap.getAttributes();
    }

    protected final void addAttributes(AttributeMap attributeMap) {
        // Merges entry by entry through setAttribute, so keys from attributeMap overwrite
        // same-named ones and other keys stay.
        Map<String, Attribute> map = attributeMap.getAttributes();
        for (String key : map.keySet()) {
            setAttribute(key, map.get(key));
        }
    }

    protected final Attribute getAttribute(String key) {
        return attributes.get(key);
    }

    protected final Map<String, Attribute> getAttributes() {
        // Returns the live map, so a caller's changes affect what DeviceJSONBuilder serialises.
        return attributes;
    }

    /**
     * Clears custom attributes.
     */
    protected final void clearAttributes() {
        // Swaps in a new empty map first, then nulls the values of the old attribute objects, so
        // code still holding one of them sees a null value.
        Map<String, Attribute> cachedAttributes = attributes;
        attributes = new HashMap<>();
        for (String key : cachedAttributes.keySet()) {
            Attribute attribute = cachedAttributes.get(key);
            if (attribute != null) {
                attribute.setValue(null);
            }
        }
    }

    protected final int getBadge() {
        return badge;
    }

    protected final void setBadge(int number) {
        // No range check; any int, including a negative one, is stored and sent.
        badge = number;
    }

    protected final Device cache() {
        // Makes this instance the one fromCache() returns, replacing any earlier one, and returns
        // this for chaining.
        cachedDevice = this;
        return this;
    }

    @Nullable
    protected final String getPath() {
        // Example: with device id abc this gives /v7/devices/abc.json; every path below follows
        // the same pattern and is null until a device id is stored.
        return (hasDeviceId()) ? String.format("/v%s/devices/%s.json", "7", getDeviceId()) : null;
    }

    @Nullable
    protected final String getTrackPath() {
        return (hasDeviceId()) ? String.format("/v%s/devices/%s/track.json", "7", getDeviceId()) : null;
    }

    @Nullable
    protected final String getRecommendationsPath(String sectionId) {
        // sectionId goes into the query string as passed, e.g. s1 gives a path ending in
        // section_id=s1.
        return (hasDeviceId()) ? String.format("/v%s/devices/%s/recommendations.json?section_id=%s", "7", getDeviceId(), sectionId) : null;
    }

    @Nullable
    protected final String getMessagesPath(ContentType type) {
        // Example: HTML with device id abc gives /v7/devices/abc/messages.html.
        return (hasDeviceId()) ? String.format("/v%s/devices/%s/messages.%s", "7", getDeviceId(), type.toString().toLowerCase()) : null;
    }

    // Defaults to the JSON form.
    protected final String getMessagesPath() {
        return getMessagesPath(ContentType.JSON);
    }

    @Nullable
    protected final String postSessionPath() {
        return (hasDeviceId()) ? String.format("/v%s/devices/%s/sessions.json", "7", getDeviceId()) : null;
    }

    // The only path here that needs no device id, so it can be built before one is stored.
    protected final String postPath() {
        return String.format("/v%s/devices.json", "7");
    }

    @Nullable
    protected final String putPath() {
        // Produces the same string as getPath.
        return (hasDeviceId()) ? String.format("/v%s/devices/%s.json", "7", getDeviceId()) : null;
    }

    @Nullable
    protected final String getInAppMessagePath() {
        return (hasDeviceId()) ? String.format("/v%s/devices/%s/messages/in_app_message.json", "7", getDeviceId()) : null;
    }

    @Nullable
    protected final String getMessagePath(String id) {
        return (hasDeviceId()) ? String.format("/v%s/devices/%s/messages/%s.json", "7", getDeviceId(), id) : null;
    }

    @Nullable
    protected final String getNotificationMessagePath(String id) {
        return (hasDeviceId()) ? String.format("/v%s/devices/%s/notifications/%s/message.json", "7", getDeviceId(), id) : null;
    }

    @Nullable
    protected final String postMessageMarkAsReadPath(String id) {
        return (hasDeviceId()) ? String.format("/v%s/devices/%s/messages/%s/mark_as_read.json", "7", getDeviceId(), id) : null;
    }

    @Nullable
    protected final String postMessagesMarkAsReadPath() {
        return (hasDeviceId()) ? String.format("/v%s/devices/%s/messages/mark_as_read.json", "7", getDeviceId()) : null;
    }

    @Nullable
    protected final String getMessageUnreadCountPath() {
        return (hasDeviceId()) ? String.format("/v%s/devices/%s/messages/unread_count.json", "7", getDeviceId()) : null;
    }

    @Nullable
    protected final String postLocationPath() {
        return (hasDeviceId()) ? String.format("/v%s/devices/%s/locations.json", "7", getDeviceId()) : null;
    }

    @Nullable
    protected final String postDeviceClearPath() {
        // Unlike most paths here, clear and vars carry no .json suffix.
        return (hasDeviceId()) ? String.format("/v%s/devices/%s/clear", "7", getDeviceId()) : null;
    }

    @Nullable
    protected final String varsPath() {
        return (hasDeviceId()) ? String.format("/v%s/devices/%s/vars", "7", getDeviceId()) : null;
    }

    @Nullable
    protected final Boolean isGeoIpTrackingDisabled() {
        // Null means never set; fillDevice sets it to false when a response lacks the key.
        return disabledGeoIpTracking;
    }

    protected final void setDisabledGeoIpTracking(Boolean disabledGeoIpTracking) {
        this.disabledGeoIpTracking = disabledGeoIpTracking;
    }
}
