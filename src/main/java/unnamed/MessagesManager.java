/*
 * Singleton client for a messages web service. fetchMessages posts the current device's install
 * id. sendRequest builds the service URL, signs any body, and hands the request to
 * httpClient.executeAsync. updateDevice sends device data only when the given device shares the
 * current device's install id. The current device is read under deviceLock, which must be set
 * before either path runs.
 */
package unnamed;

import core.otFoundation.application.otTelemetry;
import core.otFoundation.crypto.HMACVerification;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.tasks.otTask;

import org.apache.commons.lang3.StringUtils;

public final class MessagesManager extends OTBaseObject implements MessageSenderBase {
    public static final LazyValue instanceHolder = new LazyValue(new SchemaProvider2(29));
    public MeteredRequestSender httpClient;
    public ValueProvider currentDevice;
    public LockHolder deviceStore;
    public Object deviceLock;

    //Singleton Accessor
    public static MessagesManager getInstance() {
        return (MessagesManager) instanceHolder.getValue();
    }
    //Current Device

    public final ValueProvider getCurrentDevice() {
        synchronized (deviceLock) {
            return this.currentDevice;
        }
    }

    public final void fetchMessages(ValueCallback2 callback) {
        MessageListCallback intermediate = new MessageListCallback(this, callback, 0);
        ValueProvider device = getCurrentDevice();
        // without a current device no request is sent
        if (device == null) {
            intermediate.invoke_3(null);
            return;
        }
        // The device must be an InstallIdHolder; any other ValueProvider raises
        // ClassCastException.
        InstallIdHolder installation = (InstallIdHolder) device;
        JsonObjectWrapper wrapper = new JsonObjectWrapper();
        wrapper.PutString("install_id", installation.installId);
        JsonBody postData = new JsonBody(wrapper.json.toString());
        sendRequest(HttpMethod.POST, "messages.php", postData, new CallbackDispatcher(intermediate, 16));
    }

    //Request

    public final void sendRequest(HttpMethod method, String message, RequestBody postData, ValueCallback2 callback) {
        String host = "www.";
        String domain = "service.example";
        String path = "/api/";
        String version = "messages/v1";
        // The base comes from ServiceUrls.serverUrl for the "messages.server" key with the given
        // host and domain. Then "/api/messages/v1" is appended, and the message name is joined
        // after it with "/".
        String uri = TextString.joinAll("/", ServiceUrls.serverUrl("messages.server", host, domain) + path + version, message);
        RequestAuthenticator context = new RequestAuthenticator(method, uri, 0);
        context.setBody(postData);
        // Only requests with a body are signed. The signature covers postData.getContent() and is
        // keyed by otTelemetry.Key().
        if (postData != null) { // add signature header
            HMACVerification tracker = new HMACVerification(otTelemetry.Key());
            ByteArrayBuffer signature = tracker.GetSignature(postData.getContent());
            // Only the first Length() bytes of the signature buffer are hex-encoded into the
            // header.
            context.putHeader("signature", ByteBuffer2.toHexString(signature.data, signature.Length()));
        }
        ResponseRouter callback2 = new ResponseRouter(5, callback);
        // The outcome reaches the caller's callback through a ResponseRouter of kind 5.
        httpClient.executeAsync(context, callback2);
    }


    //Device Ops

    public final void updateDevice(ValueProvider device, ResponseRouter callback) {
        if (device == null) {
            throw new otArgumentNullException("device");
        }
        ValueProvider current = getCurrentDevice();
        if (current != null) {
            InstallIdHolder newDevice = (InstallIdHolder) device;
            String newId = newDevice.installId;
            InstallIdHolder currentDevice = (InstallIdHolder) current;
            String currentId = currentDevice.installId;
            // Reference equality covers the same string object, and StringUtils.equals also treats
            // two null ids as the same install.
            if (newId == currentId || StringUtils.equals(newId, currentId)) {
                // same install: send the device data
                JsonBody postData = JsonBody.fromValue((JsonObjectWrapper) newDevice.ToJsonValue());
                // Sending happens in a task started through otTask.Run with a DispatchingCallback
                // of kind 11 that carries the body and callback.
                otTask.Run(new DispatchingCallback(this, 11, postData, callback));
                return;
            }
        }
        // Callback
        if (callback != null) {
            // With no current device or a different install id, a non-null callback gets FALSE
            // synchronously and nothing is sent.
            callback.invoke_3((Boolean.FALSE));
        }
    }
}
