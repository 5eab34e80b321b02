/*
 * Runs each kind of background request to the remote device API as a Runnable, and gives every
 * request a shared retry back-off schedule and one set of device helpers. run() calls the
 * subclass's safeRun and turns its IO and JSON exceptions into onFailure calls on the optional
 * ResponseHandler. Most subclasses first resolve the device with getDevice (the cached device, or
 * one looked up and registered on the server), build a JSON payload, and send it through one
 * lazily created static ApiClient. Device-changing responses are merged back into the Device and
 * cached again, so later runnables start from the server's view.
 */
package com.belmenia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Performs various background requests to the Carnival API
 */
abstract class RequestRunnable<T> implements Runnable {
    /**
     * SharedPreferences key that holds the last notifications-enabled value sent to the server, so
     * an unchanged value is not sent again.
     */
    protected final static String PREFS_KEY_NOTIFICATION_SETTINGS = "com.belmenia.sdk.PREFS_KEY_NOTIFICATION_SETTINGS";
    /**
     * Returned by nextBackOffMillis once the retry timeout has passed; callers must treat it as
     * "give up" and not as a delay.
     */
    final static long STOP = -1;

    static final String VARS_KEY = "vars";

    /**
     * Grows by MULTIPLIER after each nextBackOffMillis call, up to MAX_INTERVAL, and goes back to
     * RETRY_INTERVAL on reset().
     */
    private int currentIntervalMillis = RETRY_INTERVAL; // The current retry interval. Starting at initial interval.
    /**
     * Set in the constructor, so the two-minute RETRY_TIMEOUT counts from when the runnable was
     * built, not from its first retry.
     */
    private long startTimeNanos; // The time the exponential back off started.
    /**
     * Shared by every runnable and created on first use by getApiClient; setApiClient replaces it
     * for all of them.
     */
    private static ApiClient apiClient;

    private static final int RETRY_INTERVAL = 500; // 0.5 seconds.
    /**
     * Total retry window in milliseconds (two minutes), measured against startTimeNanos.
     */
    private static final int RETRY_TIMEOUT = 120000;
    private static final double MULTIPLIER = 1.5;
    /**
     * Upper bound for the un-randomized interval; with randomization the returned delay can still
     * reach about 1.5 times this.
     */
    private static final int MAX_INTERVAL = 60000;
    private static final double RANDOMIZATION_FACTOR = 0.5;

    /**
     * Callback for a request's outcome; onFailure gets 0 when no HTTP status was available.
     */
    public interface ResponseHandler<T> {
        void onSuccess(int httpStatusCode, T response);
        void onFailure(int httpStatusCode, Error error);
    }

    private ResponseHandler<T> responseHandler;

    /**
     * A null handler is allowed; every callback site checks for null before calling it.
     */
    public RequestRunnable(@Nullable ResponseHandler<T> responseHandler) {
        this.responseHandler = responseHandler;
        this.startTimeNanos = System.nanoTime();
    }

    /**
     * Does the actual request; it may invoke the handler itself, and any IOException or
     * JSONException it throws is reported by run().
     */
    abstract void safeRun(@Nullable ResponseHandler<T> responseHandler) throws IOException, JSONException;

    @Override
    public void run() {
        // HttpResponseException is caught before IOException so the server's status code reaches
        // onFailure; other IO and JSON failures report status 0, and runtime exceptions are not
        // caught here.
        try {
            safeRun(responseHandler);
        } catch (HttpResponseException e) {
            if (responseHandler != null) {
                responseHandler.onFailure(e.getStatusCode(), new Error(e));
            }
        } catch (IOException e) {
            if (responseHandler != null) {
                responseHandler.onFailure(0, new Error(e));
            }
        } catch (JSONException e) {
            if (responseHandler != null) {
                responseHandler.onFailure(0, new Error(e));
            }
        }
    }

    ResponseHandler<T> getResponseHandler() {
        return responseHandler;
    }

    /**
     * Returns a randomized delay around the current interval and then grows the interval, so
     * successive calls give roughly 500, 750, 1125, 1687 ms and so on, until the window has passed
     * and STOP is returned.
     */
    public long nextBackOffMillis() {
        // Make sure we have not gone over the maximum elapsed time.
        if (getElapsedTimeMillis() > RETRY_TIMEOUT) {
            return STOP;
        }
        // With the current interval at 500 and a random value of 0.5 this yields 500; the result
        // always falls within half the interval either side.
        int randomizedInterval = getRandomValueFromInterval(RANDOMIZATION_FACTOR, Math.random(),
                currentIntervalMillis);
        incrementCurrentInterval();
        return randomizedInterval;
    }

    /**
     * Converts the nanosecond difference to milliseconds; System.nanoTime is used because it is
     * not affected by wall-clock changes.
     */
    private long getElapsedTimeMillis() {
        return (System.nanoTime() - startTimeNanos) / 1000000;
    }

    //Increments the retry interval to the next incremental step
    private void incrementCurrentInterval() {
        // Check for overflow, if overflow is detected set the current interval to the max interval.
        if (currentIntervalMillis >= (MAX_INTERVAL / MULTIPLIER)) {
            // The threshold is MAX_INTERVAL / MULTIPLIER = 40000, so any interval of 40000 or more
            // jumps straight to 60000 instead of being multiplied past the cap.
            currentIntervalMillis = MAX_INTERVAL;
        } else {
            // The compound assignment truncates back to int, e.g. 1125 * 1.5 = 1687.5 becomes
            // 1687.
            currentIntervalMillis *= MULTIPLIER;
        }
    }

    //Resets the retry interval to the default values.
    public final void reset() {
        // Restores both the interval and the start time, giving a fresh two-minute retry window.
        currentIntervalMillis = RETRY_INTERVAL;
        startTimeNanos = System.nanoTime();
    }

    /**
     * Uses the cached device when there is one; otherwise registers or looks up a device on the
     * server, which also caches it.
     */
    Device getDevice() throws IOException, JSONException {
        return Device.fromCache() != null ? Device.fromCache() : createDevice();
    }

    /**
     * Always builds a new Device and caches it right away, so the cache holds it even if the
     * network calls below fail.
     */
    Device createDevice() throws IOException, JSONException {
        Device newDevice = new Device().cache();

        // A device that already has an id is looked up first; one without an id can only be
        // registered with a POST.
        if (newDevice.hasDeviceId()) {
            return findOrCreateDevice(newDevice);
        } else {
            return postDevice(newDevice);
        }
    }

    /**
     * Fetches the server's copy of the device and merges it in; a 404 means the server does not
     * know this id, so the device is registered instead.
     */
    private Device findOrCreateDevice(@NonNull Device device) throws IOException, JSONException {
        try {
            JSONObject responseJson = getApiClient().get(device.getPath());
            return DeviceJSONBuilder.fillDevice(device, responseJson).cache();
        } catch (HttpResponseException e) {
            if (e.getStatusCode() == 404) {
                return postDevice(device);
            }
            // Any status other than 404 is passed up to run(), which reports it with its status
            // code.
            throw e;
        }
    }

    /**
     * Full replace of the device on the server with the given payload; the response is merged into
     * the device and cached.
     */
    Device putDevice(Device device, JSONObject payload) throws IOException {
        JSONObject responseJson = getApiClient().put(device.putPath(), payload);
        return DeviceJSONBuilder.fillDevice(device, responseJson).cache();
    }

    /**
     * Sends every device field built by DeviceJSONBuilder.addAll and caches the server's answer,
     * which is how a new device gets its server-side state.
     */
    Device postDevice(@NonNull Device device) throws IOException, JSONException {
        JSONObject requestJson = new DeviceJSONBuilder(device).addAll().toJson();
        JSONObject responseJson = getApiClient().post(device.postPath(), requestJson);
        return DeviceJSONBuilder.fillDevice(device, responseJson).cache();
    }

    /**
     * Convenience overload that sends the whole device as the partial update.
     */
    Device patchDevice(Device device) throws IOException, JSONException {
        JSONObject requestJson = new DeviceJSONBuilder(device).addAll().toJson();
        return patchDevice(device, requestJson);
    }

    /**
     * Uses the same path as putDevice but with the PATCH method, so only the fields in the payload
     * are changed.
     */
    Device patchDevice(Device device, JSONObject payload) throws IOException {
        JSONObject responseJson = getApiClient().patch(device.putPath(), payload);
        return DeviceJSONBuilder.fillDevice(device, responseJson).cache();
    }

    protected void followSailthruLink(String url) throws IOException {
        getApiClient().followSailthruLink(url);
    }

    public void setResponseHandler(ResponseHandler<T> handler) {
        this.responseHandler = handler;
    }

    /**
     * The client is built with the app key from the shared SDK instance at the time of first use;
     * later key changes do not rebuild it.
     */
    private static ApiClient getApiClient() {
        if (apiClient == null) {
            apiClient = new ApiClientImpl(Carnival.getInstance().getAppKey());
        }

        return apiClient;
    }

    /**
     * Replaces the shared client for every runnable, for example to inject a different ApiClient.
     */
    protected static void setApiClient(ApiClient apiClient) {
        RequestRunnable.apiClient = apiClient;
    }

    /**
     * Static and given the random value as a parameter, so the result can be checked with a fixed
     * number instead of Math.random().
     */
    static int getRandomValueFromInterval(double randomizationFactor, double random,
                                          int currentIntervalMillis) {
        // For interval 500 and factor 0.5: delta is 250, the range is 250 to 750, and a random
        // value of 0.5 gives (int)(250 + 0.5 * 501) = 500.
        double delta = randomizationFactor * currentIntervalMillis;
        double minInterval = currentIntervalMillis - delta;
        double maxInterval = currentIntervalMillis + delta;

        // Get a random value from the range [minInterval, maxInterval].
        // The formula used below has a +1 because if the minInterval is 1 and the maxInterval is 3
        // then we want a 33% chance for selecting either 1, 2 or 3.

        return (int) (minInterval + (random * ((maxInterval - minInterval) + 1)));
    }


    /**
     * Runnable implementations
     */

    static class CheckNotificationSettingsRunnable extends RequestRunnable<Void> {
        /**
         * Needed only to open the SharedPreferences file that stores the last sent value.
         */
        private Context context;

        public CheckNotificationSettingsRunnable(
                @NonNull Context context,
                @Nullable ResponseHandler<Void> responseHandler) {
            super(responseHandler);
            this.context = context;
        }

        /**
         * Sends the device's notifications-enabled state only when it differs from the value
         * stored after the last successful send.
         */
        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler)
                throws IOException, JSONException {
            Device device = getDevice();

            int onOff = device.getNotificationsEnabled();

            SharedPreferences prefs = context.getSharedPreferences("CorePushPrefs", 0);
            // The default of -1 means a value that has never been sent counts as changed.
            int onOffOldValue = prefs.getInt(PREFS_KEY_NOTIFICATION_SETTINGS, -1);
            if (onOffOldValue != onOff) {
                JSONObject payload = new DeviceJSONBuilder(device).addNotificationsEnabled().toJson();
                patchDevice(device, payload);
                // Stored only after patchDevice returns; if the patch throws, nothing is saved and
                // the next run tries again. commit() writes synchronously on this background
                // thread.
                prefs.edit().putInt(PREFS_KEY_NOTIFICATION_SETTINGS, onOff).commit();
            }

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }
    }

    /**
     * Gets the device's custom variables and passes the object under the "vars" key to onSuccess.
     */
    static class GetVarsRunnable extends RequestRunnable<JSONObject> {
        public GetVarsRunnable(@Nullable ResponseHandler<JSONObject> responseHandler) {
            super(responseHandler);
        }

        @Override
        void safeRun(
                @Nullable ResponseHandler<JSONObject> responseHandler)
                throws IOException, JSONException {

            Device device = getDevice();
            // getJSONObject throws when the response has no "vars" object, and run() then reports
            // failure with status 0.
            JSONObject jo = getApiClient().get(device.varsPath()).getJSONObject(VARS_KEY);

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, jo);
            }
        }
    }

    /**
     * Sends the given variables wrapped under the "vars" key as a partial update; the response is
     * not read.
     */
    static class SetVarsRunnable extends RequestRunnable<Void> {
        private JSONObject vars;

        public SetVarsRunnable(JSONObject vars, @Nullable ResponseHandler<Void> responseHandler) {
            super(responseHandler);
            this.vars = vars;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            Device device = getDevice();
            // Wraps the caller's object as {"vars": vars}, the same shape GetVarsRunnable reads
            // back.
            JSONObject payload = new JSONObject().put(VARS_KEY, vars);
            getApiClient().patch(device.varsPath(), payload);

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }
    }

    /**
     * Has no handler, so success and failure are both silent.
     */
    static class SetWrapperInfoRunnable extends RequestRunnable<Void> {
        private String wrapperName;
        private String wrapperVersion;

        public SetWrapperInfoRunnable(String wrapperName, String wrapperVersion) {
            super(null);
            this.wrapperName = wrapperName;
            this.wrapperVersion = wrapperVersion;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            // Reads only the cache and never creates a device; with nothing cached the wrapper
            // info is dropped without a request.
            Device device = Device.fromCache();
            if (device == null) {
                return;
            }

            device.setWrapperName(wrapperName);
            device.setWrapperVersion(wrapperVersion);

            // Only the two wrapper fields are sent, so other device fields are left as they are on
            // the server.
            JSONObject payload = new DeviceJSONBuilder(device).addWrapperName().addWrapperVersion().toJson();

            patchDevice(device, payload);
        }
    }

    /**
     * The public flag is "enabled", but the device stores the inverse as "disabled", hence the
     * negation below.
     */
    static class PutGeoIpEnabledRunnable extends RequestRunnable<Void> {
        private boolean geoIpEnabled;

        public PutGeoIpEnabledRunnable(boolean geoIpEnabled, @Nullable ResponseHandler<Void> responseHandler) {
            super(responseHandler);
            this.geoIpEnabled = geoIpEnabled;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            Device device = getDevice();
            device.setDisabledGeoIpTracking(!geoIpEnabled);

            JSONObject payload = new DeviceJSONBuilder(device).addGeoIpTrackingDisabled().toJson();

            patchDevice(device, payload);

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }
    }

    /**
     * Downloads the page at the given URL through the shared client and passes its text to
     * onSuccess.
     */
    static class GetHtmlRunnable extends RequestRunnable<String> {
        private String url;

        public GetHtmlRunnable(String url, @Nullable ResponseHandler<String> responseHandler) {
            super(responseHandler);
            this.url = url;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<String> responseHandler) throws IOException {
            String html = getApiClient().getHTML(url);
            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, html);
            }
        }
    }

    /**
     * Posts the device's location, with city and country added when reverse geocoding succeeds; it
     * takes no handler.
     */
    static class PostLocationRunnable extends RequestRunnable<Void> {
        private Location location;

        public PostLocationRunnable(Location location) {
            super(null);
            this.location = location;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            JSONObject payload = new JSONObject();
            JSONObject locationJsonObject = new JSONObject();

            // Starts as an empty list so the address block is skipped when no geocoder is present
            // or the lookup fails.
            List<Address> addresses = new ArrayList<>();
            try {
                // The geocoder lookup needs both a platform geocoder and an application context;
                // an IOException from the lookup only means no address details are sent.
                if (Geocoder.isPresent() && Carnival.getInstance().getApplicationContext() != null) {
                    Geocoder geocoder = new Geocoder(Carnival.getInstance().getApplicationContext());
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                }
            } catch (IOException ignored) {
            }


            try {
                // The inner object is attached before it is filled; because the payload keeps a
                // reference to it, the fields put below still end up in the request.
                payload.putOpt("location", locationJsonObject);
                // Coordinates are sent as strings, not JSON numbers.
                locationJsonObject.put("latitude", Double.toString(location.getLatitude()));
                locationJsonObject.put("longitude", Double.toString(location.getLongitude()));

                // getFromLocation can return null as well as an empty list, so both are checked.
                if (addresses != null && addresses.size() > 0) {
                    Address location = addresses.get(0);
                    // When the locality is empty the sub-admin area is used as the city; putOpt
                    // leaves out keys whose value is null.
                    String city = location.getLocality();
                    locationJsonObject.putOpt("city", TextUtils.isEmpty(city) ?
                            location.getSubAdminArea() : city);
                    locationJsonObject.putOpt("country", location.getCountryName());
                }
            } catch (JSONException ignored) {
            }

            // The device is resolved only after the payload is built, so a geocoding failure never
            // stops the post.
            Device device = getDevice();
            getApiClient().post(device.postLocationPath(), payload);
        }
    }

    /**
     * Makes sure the server holds the current push token and passes the resulting device to
     * onSuccess.
     */
    static class RefreshFcmTokenRunnable extends RequestRunnable<Device> {
        private String token;

        public RefreshFcmTokenRunnable(String token) {
            this(token, null);
        }

        public RefreshFcmTokenRunnable(String token, ResponseHandler<Device> responseHandler) {
            super(responseHandler);
            this.token = token;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Device> responseHandler) throws IOException, JSONException {
            // The device is resolved before the token check, so even an empty token can register a
            // device.
            Device device = getDevice();

            // An empty token is reported through onFailure, but with status 200 because no HTTP
            // error took place.
            if (TextUtils.isEmpty(token)) {
                if (responseHandler != null) {
                    responseHandler.onFailure(HttpURLConnection.HTTP_OK,
                            new Error("No FCM token received"));
                }
                return;
            }

            // The token is patched only when it differs from the cached one; otherwise the cached
            // device is returned with no request.
            if (!TextUtils.equals(device.getToken(), token)) {
                device.setToken(token);
                device = patchDevice(device, new DeviceJSONBuilder(device).addToken().toJson());
            }

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, device);
            }
        }
    }

    /**
     * Asks the server to clear chosen kinds of device data, selected by bits in clearValues.
     */
    static class ClearDeviceRunnable extends RequestRunnable<Device> {
        public static final String JSON_KEY_CLEAR = "clear";
        public static final String JSON_KEY_ATTRIBUTES = "custom";
        public static final String JSON_KEY_MESSAGE_STREAM = "message_stream";
        public static final String JSON_KEY_EVENTS = "events";

        /**
         * Bit set described below; for example 5 (1 + 4) sends {"clear":["custom","events"]}, and
         * 0 sends an empty list.
         */
        int clearValues;

        public ClearDeviceRunnable(int clearValues, @Nullable ResponseHandler<Device> responseHandler) {
            super(responseHandler);
            this.clearValues = clearValues;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Device> responseHandler)
                throws IOException, JSONException {
            JSONObject payload = new JSONObject();

            JSONArray payloadArray = new JSONArray();
            try {
                // The array is attached before it is filled, relying on the payload holding the
                // same array object.
                payload.put(JSON_KEY_CLEAR, payloadArray);

                // Bit flags: 1 = attributes, 2 = message stream, 4 = events
                if ((clearValues & 1) == 1) {
                    payloadArray.put(JSON_KEY_ATTRIBUTES);
                }

                if ((clearValues & 2) == 2) {
                    payloadArray.put(JSON_KEY_MESSAGE_STREAM);
                    // The local message cache is emptied before the server call, so it stays empty
                    // even if the request then fails.
                    Carnival.getInstance().clearMessageCache();
                }

                if ((clearValues & 4) == 4) {
                    payloadArray.put(JSON_KEY_EVENTS);
                }
            } catch (JSONException e) {
                Carnival.getLogger().w("Carnival", "Failed to clear device: " +
                        e.getLocalizedMessage());
            }


            // The server's reply is merged into the device and cached, so the handler gets the
            // device as it is after clearing.
            Device device = getDevice();
            JSONObject responseJson = getApiClient().post(device.postDeviceClearPath(), payload);
            Device clearedDevice = DeviceJSONBuilder.fillDevice(device, responseJson).cache();
            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, clearedDevice);
            }
        }
    }

    /**
     * Ignores any cached device: it builds, looks up or registers a new one, then patches it with
     * every field.
     */
    static class UpdateDeviceRunnable extends RequestRunnable<Device> {
        public UpdateDeviceRunnable(@Nullable ResponseHandler<Device> responseHandler) {
            super(responseHandler);
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Device> responseHandler)
                throws IOException, JSONException {
            // createDevice already syncs with the server; the following full patch then sends all
            // current local values.
            Device device = patchDevice(createDevice());
            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, device);
            }
        }
    }

    /**
     * Passes the cached device, or a newly registered one, to onSuccess without a further request
     * when it is cached.
     */
    static class GetDeviceRunnable extends RequestRunnable<Device> {
        public GetDeviceRunnable(@Nullable ResponseHandler<Device> responseHandler) {
            super(responseHandler);
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Device> responseHandler)
                throws IOException, JSONException {
            Device device = getDevice();
            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, device);
            }
        }
    }

    /**
     * Deletes one message by id for the resolved device; the response is not read.
     */
    static class DeleteMessageRunnable extends RequestRunnable<Void> {
        private String messageId;

        public DeleteMessageRunnable(String messageId, @Nullable ResponseHandler<Void> responseHandler) {
            super(responseHandler);
            this.messageId = messageId;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            Device device = getDevice();
            getApiClient().delete(device.getMessagePath(messageId));
            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }
    }

    /**
     * Marks one message as read; it has no handler and only updates the stored unread count.
     */
    static class PostMessageMarkAsReadRunnable extends RequestRunnable<Void> {
        private String messageId;

        public PostMessageMarkAsReadRunnable(String messageId) {
            super(null);
            this.messageId = messageId;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler)
                throws IOException, JSONException {
            Device device = getDevice();
            // A null response or one without a readable "unread_count" leaves the stored count
            // unchanged, and the latter is logged.
            JSONObject response = getApiClient().post(device.postMessageMarkAsReadPath(messageId));
            if (response != null) {
                try {
                    int unreadCount = response.getInt("unread_count");
                    Message.setUnreadMessageCount(unreadCount);
                } catch (JSONException e) {
                    Carnival.getLogger().w("Carnival", "Unable to update unread Message count.");
                }
            }
        }
    }


    /**
     * Marks a batch of messages as read by id in a single request.
     */
    static class PostMessagesMarkAsReadRunnable extends RequestRunnable<Void> {
        private List<Message> messages;

        public PostMessagesMarkAsReadRunnable(List<Message> messages,
                                              @Nullable ResponseHandler<Void> responseHandler) {
            super(responseHandler);
            this.messages = messages;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler)
                throws IOException, JSONException {
            JSONObject payload = new JSONObject();
            try {
                JSONArray messagesIds = new JSONArray();
                // The id array is attached first and filled afterwards; an empty message list
                // sends an empty array.
                payload.put("message_ids", messagesIds);

                for (Message message : messages) {
                    messagesIds.put(message.getMessageID());
                }
            } catch (JSONException e) {
            }

            Device device = getDevice();
            JSONObject response = getApiClient().post(device.postMessagesMarkAsReadPath(), payload);
            // A null response calls no handler at all. Otherwise onSuccess runs before the unread
            // count is updated, and a missing count does not turn the success into a failure.
            if (response != null) {
                if (responseHandler != null) {
                    responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
                }

                try {
                    int unreadCount = response.getInt("unread_count");
                    Message.setUnreadMessageCount(unreadCount);
                } catch (JSONException e) {
                    Carnival.getLogger().w("Carnival", "Unable to update unread Message count.");
                }
            }
        }
    }

    /**
     * Fetches the unread message count, stores it, and passes it to the handler.
     */
    static class GetMessageUnreadCountRunnable extends RequestRunnable<Integer> {
        public GetMessageUnreadCountRunnable(@Nullable ResponseHandler<Integer> responseHandler) {
            super(responseHandler);
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Integer> responseHandler) throws IOException, JSONException {
            Device device = getDevice();
            JSONObject response = getApiClient().get(device.getMessageUnreadCountPath());
            // A null response invokes neither callback.
            if (response != null) {
                try {
                    int unreadCount = response.getInt("unread_count");
                    Message.setUnreadMessageCount(unreadCount);
                    if (responseHandler != null) {
                        responseHandler.onSuccess(HttpURLConnection.HTTP_OK, unreadCount);
                    }
                } catch (JSONException e) {
                    Carnival.getLogger().w("Carnival", "Unable to retrieve unread Message count.");
                    if (responseHandler != null) {
                        responseHandler.onFailure(HttpURLConnection.HTTP_BAD_REQUEST, new Error(e));
                    }
                }
            }
        }
    }

    /**
     * Sends queued session and custom events in one post; it has no handler.
     */
    static class PostEventsRunnable extends RequestRunnable<Void> {
        private static final String JSON_SESSION = "session";
        private static final String JSON_EVENTS = "events";
        private static final String JSON_CUSTOM_EVENTS = "custom_events";
        private static final String TAG = "PostEventsRunnable";
        private EventStore storageManager;

        public PostEventsRunnable(EventStore storageManager) {
            super(null);
            this.storageManager = storageManager;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            // Takes the events out of the store up front so they are not sent twice; the catch
            // below puts them back if anything fails.
            List<Event> events = storageManager.clearEvents();

            try {
                JSONObject payload = getEventJson(events);
                Device device = getDevice();
                getApiClient().post(device.postSessionPath(), payload);
            } catch (Exception e) {
                storageManager.saveEvents(events);
                throw e;
            }
        }

        /**
         * Groups events into {"session": {"events": [...], "custom_events": [...]}}; an event of
         * any other type is left out.
         */
        public JSONObject getEventJson(List<Event> events) {
            JSONObject eventJson = new JSONObject();

            JSONObject sessionEventsJson = new JSONObject();
            JSONArray sessionEvents = new JSONArray();
            JSONArray customEvents = new JSONArray();

            try {
                for (Event event : events) {
                    if (event.getType() == EventType.TYPE_SESSION) {
                        sessionEvents.put(event.toJson());
                    } else if (event.getType() == EventType.TYPE_CUSTOM) {
                        customEvents.put(event.toJson());
                    }
                }

                // The session object is attached before its two arrays are put into it, relying on
                // the same reference.
                eventJson.put(JSON_SESSION, sessionEventsJson);
                sessionEventsJson.put(JSON_EVENTS, sessionEvents);
                sessionEventsJson.put(JSON_CUSTOM_EVENTS, customEvents);

            } catch (JSONException e) {
            }

            return eventJson;
        }
    }

    /**
     * Loads the device's message list, stores the unread count, and passes the parsed messages to
     * the handler.
     */
    static class GetMessagesRunnable extends RequestRunnable<List<Message>> {
        public GetMessagesRunnable(@Nullable ResponseHandler<List<Message>> responseHandler) {
            super(responseHandler);
        }

        @Override
        void safeRun(@Nullable ResponseHandler<List<Message>> responseHandler)
                throws IOException, JSONException {
            Device device = getDevice();

            JSONObject response = getApiClient().get(device.getMessagesPath());

            // optJSONArray returns null when "messages" is missing, and optInt returns 0 when
            // "unread_count" is missing, so a response without a count resets the stored count to
            // 0.
            JSONArray responseMessages = response.optJSONArray("messages");
            int unreadCount = response.optInt("unread_count");
            Message.setUnreadMessageCount(unreadCount);

            // Sized from the server array; each element becomes a Message in server order.
            List<Message> messages = new ArrayList<>(responseMessages.length());

            for (int i = 0; i < responseMessages.length(); i++) {
                JSONObject messageJSON = responseMessages.optJSONObject(i);
                messages.add(new Message(messageJSON));
            }
            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, messages);
            }
        }
    }

    /**
     * Fetches one message by id; a response without a "message" object is reported through
     * onFailure with status 200.
     */
    static class GetMessageRunnable extends RequestRunnable<Message> {
        private String messageId;

        GetMessageRunnable(String messageId, ResponseHandler<Message> responseHandler) {
            super(responseHandler);
            this.messageId = messageId;
        }

        @Override
        void safeRun(@Nullable final ResponseHandler<Message> responseHandler)
                throws IOException, JSONException {
            Device device = getDevice();
            JSONObject response = getApiClient().get(device.getMessagePath(messageId));
            try {
                JSONObject responseJson = response.getJSONObject("message");
                Message message = new Message(responseJson);
                if (responseHandler != null) {
                    responseHandler.onSuccess(HttpURLConnection.HTTP_OK, message);
                }
            } catch (JSONException e) {
                if (responseHandler != null) {
                    responseHandler.onFailure(HttpURLConnection.HTTP_OK, new Error(e));
                }
            }
        }
    }

    /**
     * Fetches the pending in-app message, if any, and updates the unread count when the response
     * carries one.
     */
    static class GetInAppMessageRunnable extends RequestRunnable<Message> {
        GetInAppMessageRunnable(ResponseHandler<Message> responseHandler) {
            super(responseHandler);
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Message> responseHandler)
                throws IOException, JSONException {
            Device device = getDevice();

            JSONObject response = getApiClient().get(device.getInAppMessagePath());

            try {
                if (response.has("unread_count")) {
                    Integer unreadCount = response.getInt("unread_count");
                    Message.setUnreadMessageCount(unreadCount);
                }

                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case succeeds with a null message.
                if (response.isNull("message")) {
                    if (responseHandler != null) {
                        responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
                    }
                } else {
                    JSONObject responseJson = response.getJSONObject("message");
                    Message message = new Message(responseJson);
                    if (responseHandler != null) {
                        responseHandler.onSuccess(HttpURLConnection.HTTP_OK, message);
                    }
                }

            } catch (JSONException e) {
                if (responseHandler != null) {
                    responseHandler.onFailure(HttpURLConnection.HTTP_OK, new Error(e));
                }
            }
        }
    }

    /**
     * Finds the message linked to a push notification id and caches it in the shared message
     * cache.
     */
    static class GetMessageFromNotificationIdRunnable extends RequestRunnable<Message> {
        private String notificationId;
        /**
         * Set during run() so getMessage can return the fetched message after a synchronous run;
         * it stays null when nothing was found.
         */
        private Message message;

        GetMessageFromNotificationIdRunnable(String notificationId,
                                             ResponseHandler<Message> responseHandler) {
            super(responseHandler);
            this.notificationId = notificationId;
        }

        /*
            In response to making sure that this endpoint is resilient against a 404 response,
            (indicating that the device does not exist) we are catching the 404 and trying to
            recreate the device and retry our attempt to fetch the message_id
        */
        private JSONObject getMessageByNotificationId(Device device, String notificationId)
                throws IOException, JSONException {
            // On a 404 it registers a brand-new device and fetches once more with that device's
            // path; the device passed in is not reused. A failed retry is not caught.
            JSONObject response;

            try {
                response = getApiClient().get(device.getNotificationMessagePath(notificationId));
            } catch (HttpResponseException ex) {
                if (ex.getStatusCode() == 404) {
                    // let's try to recreate the device and re-fetch the message
                    device = postDevice(new Device());
                    response = getApiClient().get(device.getNotificationMessagePath(notificationId));
                    // if the retry fails too, its exception propagates to the caller
                } else {
                    throw ex;
                }
            }

            return response;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Message> responseHandler)
                throws IOException, JSONException {
            Device device = getDevice();

            // Any HTTP or IO failure of the lookup escapes to run(), which reports it through
            // onFailure.
            JSONObject response = getMessageByNotificationId(device, notificationId);

            try {
                if (response.has("unread_count")) {
                    Integer unreadCount = response.getInt("unread_count");
                    Message.setUnreadMessageCount(unreadCount);
                }

                if (response.has("message")) {
                    JSONObject responseJson = response.getJSONObject("message");
                    message = new Message(responseJson);
                    // The message is cached before the type check, so push messages are cached too
                    // even though the handler does not get them.
                    Carnival.getInstance().putCachedMessage(message);

                    // For "push_message" the handler is told of success with a null message; other
                    // types pass the Message itself.
                    if ("push_message".equals(message.getType())) {
                        if (responseHandler == null) {
                            return;
                        }
                        responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
                    } else {
                        if (responseHandler != null) {
                            responseHandler.onSuccess(HttpURLConnection.HTTP_OK, message);
                        }
                    }

                } else {
                    if (responseHandler != null) {
                        responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
                    }
                }
            } catch (JSONException e) {
                if (responseHandler != null) {
                    responseHandler.onFailure(HttpURLConnection.HTTP_OK, new Error(e));
                }
            }
        }

        /**
         * Runs the request on the calling thread, so it blocks for the network calls; failures go
         * only to the handler, and in that case null is returned.
         */
        Message getMessage() {
            run();
            return message;
        }
    }

    /**
     * Removes one custom attribute by sending it with a null value as a partial update.
     */
    static class RemoveAttributeRunnable extends RequestRunnable<Void> {
        private String key;

        public RemoveAttributeRunnable(String key,
                                       @Nullable RequestRunnable.ResponseHandler<Void> responseHandler) {
            super(responseHandler);
            this.key = key;
        }

        @Override
        void safeRun(@Nullable RequestRunnable.ResponseHandler<Void> responseHandler)
                throws IOException, JSONException {
            Device device = getDevice();
            // A String-typed attribute with a null value is what DeviceJSONBuilder.addAttribute
            // turns into the removal entry for this key.
            Device.GenericAttribute<String> attribute = new Device.GenericAttribute<>(null,
                    String.class);
            device.setAttribute(key, attribute);

            JSONObject payload = new DeviceJSONBuilder(device).addAttribute(key).toJson();
            patchDevice(device, payload);

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }

    }

    /**
     * Applies a whole attribute map, and its merge rule decides between a partial update and a
     * full replace.
     */
    static class PutAttributeMapOnDeviceRunnable extends RequestRunnable<Device> {
        private AttributeMap attributes;

        PutAttributeMapOnDeviceRunnable(AttributeMap attributes,
                                        ResponseHandler<Device> responseHandler) {
            super(responseHandler);
            this.attributes = attributes;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Device> responseHandler) throws IOException, JSONException {
            Device device = getDevice();

            // Merge rules: 1 = merge into existing attributes, 2 = overwrite them
            switch (attributes.getMergeRules()) {
                // Merge adds the new attributes to the existing ones and sends every attribute
                // with a PATCH.
                case 1:
                    device.addAttributes(attributes);
                    JSONObject payload = new DeviceJSONBuilder(device)
                            .addAllAttributes()
                            .toJson();
                    device = patchDevice(device, payload);
                    break;
                // Overwrite replaces the device's attributes and sends them with a PUT, so
                // attributes missing from the map are dropped on the server.
                case 2:
                    device.setAttributes(attributes);
                    payload = new DeviceJSONBuilder(device)
                            .addAllAttributes()
                            .toJson();
                    device = putDevice(device, payload);
                    break;
            }

            // For any other merge-rule value no request is made and the handler gets the unchanged
            // device.
            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, device);
            }
        }
    }

    /**
     * Sets a single attribute and sends only that key; the handler gets the device merged with the
     * server's reply.
     */
    static class PutAttributesOnDeviceRunnable extends RequestRunnable<Device> {
        private String key;
        private Device.Attribute attribute;

        PutAttributesOnDeviceRunnable(String key, Device.Attribute attribute,
                                      ResponseHandler<Device> responseHandler) {
            super(responseHandler);
            this.key = key;
            this.attribute = attribute;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Device> responseHandler) throws IOException, JSONException {
            Device device = getDevice();
            device.setAttribute(key, attribute);
            JSONObject payload = new DeviceJSONBuilder(device).addAttribute(key).toJson();
            Device responseDevice = patchDevice(device, payload);
            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, responseDevice);
            }
        }
    }

    /**
     * Posts caller-built tracking parameters to the device's track path without changing them.
     */
    static class PostTrackRunnable extends RequestRunnable<Void> {
        private JSONObject params;

        /**
         * Lets tests check the parameters that will be posted.
         */
        @VisibleForTesting
        JSONObject getParams() {
            return params;
        }

        PostTrackRunnable(JSONObject params, ResponseHandler<Void> responseHandler) {
            super(responseHandler);
            this.params = params;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException, JSONException {
            Device device = getDevice();

            getApiClient().post(device.getTrackPath(), params);

            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }
    }

    /**
     * Fetches recommended content items for one section and passes them to the handler as a list.
     */
    static class GetRecommendationsRunnable extends RequestRunnable<ArrayList<ContentItem>> {

        private String JSON_KEY_RECOMMENDATIONS = "recommendations";

        private String sectionID;

        GetRecommendationsRunnable(String sectionID, ResponseHandler<ArrayList<ContentItem>> responseHandler) {
            super(responseHandler);
            this.sectionID = sectionID;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<ArrayList<ContentItem>> responseHandler)
                throws IOException, JSONException {
            Device device = getDevice();

            // HTTP and JSON errors of the fetch are handled here, with JSON errors reported as
            // status 200; a failure in getDevice still goes through run().
            try {
                JSONObject response = getApiClient().get(device.getRecommendationsPath(sectionID));
                ArrayList<ContentItem> contentItemArrayList = new ArrayList<>();
                JSONArray responseJson = response.getJSONArray(JSON_KEY_RECOMMENDATIONS);
                for (int i = 0; i < responseJson.length(); i++) {
                    // getJSONObject throws on any non-object entry, and then the whole list is
                    // reported as a failure, not just that entry.
                    JSONObject recommendationJson = responseJson.getJSONObject(i);
                    ContentItem contentItem = new ContentItem(recommendationJson);
                    contentItemArrayList.add(contentItem);
                }

                if (responseHandler != null) {
                    responseHandler.onSuccess(HttpURLConnection.HTTP_OK, contentItemArrayList);
                }
            } catch (HttpResponseException ex) {
                if (responseHandler != null) {
                    responseHandler.onFailure(ex.getStatusCode(), new Error(ex));
                }
            } catch (JSONException e) {
                if (responseHandler != null) {
                    responseHandler.onFailure(HttpURLConnection.HTTP_OK, new Error(e));
                }
            }
        }
    }

    /**
     * Requests the given link through the shared client and reports success once that call
     * returns.
     */
    static class FollowSailthruLinkRunnable extends RequestRunnable<Void> {
        String url;

        FollowSailthruLinkRunnable(Uri uri, ResponseHandler<Void> responseHandler) {
            super(responseHandler);
            // The URI is turned into a string when the runnable is built, not when it runs.
            this.url = uri.toString();
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler) throws IOException {
            followSailthruLink(url);
            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }
    }

    /**
     * Stores the user's email on the device and sends only that field as a partial update.
     */
    static class PutUserEmailRunnable extends RequestRunnable<Void> {
        private String userEmail;

        PutUserEmailRunnable(String userEmail, ResponseHandler<Void> responseHandler) {
            super(responseHandler);
            this.userEmail = userEmail;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler)
                throws IOException, JSONException {
            Device device = getDevice();
            device.setUserEmail(userEmail);
            JSONObject payload = new DeviceJSONBuilder(device).addUserEmail().toJson();
            patchDevice(device, payload);
            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }
    }

    /**
     * Stores the user id on the device and sends only that field as a partial update.
     */
    static class PutUserIdRunnable extends RequestRunnable<Void> {
        private String userId;

        PutUserIdRunnable(String userId, ResponseHandler<Void> responseHandler) {
            super(responseHandler);
            this.userId = userId;
        }

        @Override
        void safeRun(@Nullable ResponseHandler<Void> responseHandler)
                throws IOException, JSONException {
            Device device = getDevice();
            device.setUserId(userId);
            JSONObject payload = new DeviceJSONBuilder(device).addUserId().toJson();
            patchDevice(device, payload);
            if (responseHandler != null) {
                responseHandler.onSuccess(HttpURLConnection.HTTP_OK, null);
            }
        }
    }
}
