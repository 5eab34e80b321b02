/*
 * Loads one stored usage record by id, turns it into a JSON payload about the customer, product
 * build, installation, device and kind of usage, and POSTs it with an HMAC signature of the body.
 * On a successful response it reloads the record and marks it posted; a record already posted is
 * skipped. recordId, loader, session, apiClient and deviceInfo must be set before doTask;
 * cancellation is checked between stages, and the database connection is closed before the network
 * call.
 */
package unnamed;

import android.os.Build;

import core.otFoundation.application.otTelemetry;
import core.otFoundation.crypto.HMACVerification;
import core.otFoundation.device.otDevice;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UsageReportTask extends OTBaseObject implements Task2 {
    /**
     * Key passed to loader with an open connection to fetch the record.
     */
    public long recordId;
    public Invoker4 loader;
    public ConnectionHolder session;
    public MeteredRequestSender apiClient;
    public AppContext deviceInfo;
    public PlainValue appInfo;

    /**
     * Top level holds id and date, a customer and a component object each with an id, installation
     * details, subscriptions parsed from a stored JSON string, and usage.
     */
    public final JsonObjectWrapper buildUsagePayload(final UidBaseRecord uidBaseRecord) {
        final JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper();
        jsonObjectWrapper.PutString("id", uidBaseRecord.GetString("uid"));
        jsonObjectWrapper.PutValue("date", JsonScalarValue.fromDateTime(uidBaseRecord.mContext.GetDateForColumn(uidBaseRecord, "date")));
        final JsonObjectWrapper jsonObjectWrapper2 = new JsonObjectWrapper();
        jsonObjectWrapper2.PutLong(uidBaseRecord.GetInt64("customer"), "id");
        jsonObjectWrapper.PutValue("customer", jsonObjectWrapper2);
        final JsonObjectWrapper jsonObjectWrapper3 = new JsonObjectWrapper();
        jsonObjectWrapper3.PutLong(uidBaseRecord.GetInt64("productId"), "id");
        jsonObjectWrapper3.PutValue("build", JsonScalarValue.fromDateTime(uidBaseRecord.GetDate("productBuild")));
        jsonObjectWrapper.PutValue("component", jsonObjectWrapper3);
        final JsonObjectWrapper jsonObjectWrapper4 = new JsonObjectWrapper();
        final AppContext deviceInfo = this.deviceInfo;
        jsonObjectWrapper4.PutString("vendor_bundle_id", deviceInfo.application.GetBuildIdentifier().value);
        jsonObjectWrapper4.PutString("version", new ResourceHolder().revision.value);

        final otDevice device = deviceInfo.device;
        device.ReadDeviceModel();
        jsonObjectWrapper4.PutString("device_model", Build.MODEL);

        final JsonObjectWrapper jsonObjectWrapper5 = new JsonObjectWrapper();
        appInfo.getClass();
        jsonObjectWrapper5.PutString("name", "Android");
        jsonObjectWrapper5.PutString("version", Build.VERSION.RELEASE);
        jsonObjectWrapper4.PutValue("operating_system", jsonObjectWrapper5);

        // The platform id text is parsed to an int and mapped to a name; ids outside the five
        // cases give "unknown".
        jsonObjectWrapper4.PutString("platform", switch (new TextString(device.GetDevicePlatformId()).toInt()) {
            case 24 -> "iphone";
            case 26 -> "android";
            case 27 -> "ipad";
            case 29 -> "windows";
            case 30 -> "mac";
            default -> "unknown";
        });

        // Java locale strings use underscores, so "en_US" becomes "en-US".
        jsonObjectWrapper4.PutString("locale", Locale.getDefault().toString().replace("_", "-"));
        jsonObjectWrapper4.PutString("region", device.GetCountry());

        jsonObjectWrapper.PutValue("installation", jsonObjectWrapper4);
        jsonObjectWrapper.PutValue("subscriptions", JsonValues.parse(uidBaseRecord.GetString("subscriptions")));

        JsonObjectWrapper jsonObjectWrapper6 = null;
        // Only the first matching type fills usage, tried as reading range, then image, then xref;
        // a record of none of them leaves usage null.
        final DataObject value = OTBaseObject.asType(uidBaseRecord, ReadRange.class);
        if (value != null) {
            final JsonObjectWrapper jsonObjectWrapper7 = new JsonObjectWrapper();
            final long int64 = value.GetInt64("start");
            final long int65 = value.GetInt64("end");
            jsonObjectWrapper7.PutLong(int64, "start");
            jsonObjectWrapper7.PutLong(int65, "end");
            jsonObjectWrapper6 = new JsonObjectWrapper();
            jsonObjectWrapper6.PutString("type", "reading");
            jsonObjectWrapper6.PutObject("data", jsonObjectWrapper7);
        }
        else {
            final DataObject value2 = OTBaseObject.asType(uidBaseRecord, ImageUsage.class);
            if (value2 != null) {
                final JsonObjectWrapper jsonObjectWrapper8 = new JsonObjectWrapper();
                jsonObjectWrapper8.PutString("idref", value2.GetString("idref"));
                jsonObjectWrapper8.PutLong(value2.GetInt64("width"), "width");
                jsonObjectWrapper8.PutLong(value2.GetInt64("height"), "height");
                jsonObjectWrapper6 = new JsonObjectWrapper();
                jsonObjectWrapper6.PutString("type", "image");
                jsonObjectWrapper6.PutObject("data", jsonObjectWrapper8);
            }
            else {
                final DataObject value3 = OTBaseObject.asType(uidBaseRecord, ReadXrefsRecord.class);
                if (value3 != null) {
                    final JsonObjectWrapper jsonObjectWrapper9 = new JsonObjectWrapper();
                    // word_count is written as a string, unlike the other numeric fields.
                    jsonObjectWrapper9.PutLongAsString(value3.GetInt64("wordCount"), "word_count");
                    jsonObjectWrapper6 = new JsonObjectWrapper();
                    jsonObjectWrapper6.PutString("type", "xref");
                    jsonObjectWrapper6.PutObject("data", jsonObjectWrapper9);
                }
            }
        }
        jsonObjectWrapper.PutValue("usage", jsonObjectWrapper6);
        return jsonObjectWrapper;
    }

    @Override
    public final String TaskName() {
        return "com.melvovio.otUsageReporter";
    }

    @Override
    public final void doTask(final CancellationToken cancellationToken) {
        final long recordId = this.recordId;
        final Invoker4 loader = this.loader;
        final ConnectionHolder session = this.session;
        final AtomicBoolean cancelRequested = cancellationToken.cancelRequested;
        // Checked before opening a connection so a cancelled task does no work at all.
        if (cancelRequested.get()) {
            return;
        }
        // The finally block disposes the connection on every path, including the early returns.
        final Disposable dispose = session.openConnection();
        final JsonObjectWrapper usagePayload;
        try {
            final UidBaseRecord o = (UidBaseRecord) loader.invoke_4(dispose, recordId);
            if (cancelRequested.get()) {
                return;
            }
            // An already posted record is not sent again.
            if (o.GetBool("posted")) {
                return;
            }
            usagePayload = this.buildUsagePayload(o);
        } finally {
            dispose.Dispose();
        }
        final RequestAuthenticator request2 = new RequestAuthenticator(HttpMethod.POST, TextString.joinAll("", "https://", "privacy.reporting.example", "/api/v1", "/subscription/log_usage"), 0);
        final JsonBody requestBody = JsonBody.fromValue(usagePayload);
        request2.setBody(requestBody);
        // The HMAC covers the exact body bytes and is sent hex-encoded in the "signature" header,
        // so the body must not change after this point.
        final HMACVerification hmacVerification = new HMACVerification(otTelemetry.Key());
        final ByteArrayBuffer signature = hmacVerification.GetSignature(requestBody.getContent());
        request2.putHeader("signature", ByteBuffer2.toHexString(signature.data, signature.Length()));
        if (cancelRequested.get()) {
            return;
        }
        // The token is passed on so the request itself can see cancellation.
        final CachedHttpResponse usageResponse = this.apiClient.executeSync(request2, cancellationToken);
        try {
            StackLogger.getInstance().logCallerMessage(" ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++ ");
            StackLogger.getInstance().logCallerMessage(" Responce: " + usageResponse.statusCode);
            StackLogger.getInstance().logCallerMessage(" ---------------------------------------------------------------------------------------- ");
            // posted is set only on success without cancellation; a failed or cancelled send
            // leaves it false, so the record goes out again on a later run.
            if (!cancelRequested.get() && usageResponse.isSuccessful()) {
                final Disposable dispose2 = session.openConnection();
                try {
                    // Reloaded on a new connection because the first one was disposed before the
                    // request.
                    final DataObject o2 = (UidBaseRecord) loader.invoke_4(dispose2, recordId);
                    o2.PutBool("posted", true);
                    o2.Save();
                } finally {
                    dispose2.Dispose();
                }
            }
        } finally {
            // The response is disposed even if logging or the save throws.
            usageResponse.Dispose();
        }
    }
}
