/*
 * Talks to the sync service for one managed data set: it fetches the customer id, queries server
 * status and the set's sequence number, and releases the sync lock. All requests are synchronous
 * and go through one MeteredRequestSender. Results land in shared fields such as customer,
 * systemStatus, minSyncVersion, lastSyncTime and updateCount, and failures go through
 * handleResponseError, which sets errorCode and statusMessage. parseSyncableEntry turns one
 * syncable JSON object into an AttributeSet2 and reports malformed entries the same way. Account
 * changes clear the cached customer through notifyValue.
 */
package unnamed;

import android.os.Build;

import core.otFoundation.application.otApplication;
import core.otFoundation.device.otDevice;
import core.otFoundation.settings.MelvoVioAccountManager;

import java.util.ArrayList;

public final class SyncRequest extends OTBaseObject implements CustomerChangeListener {
    /**
     * The given name gets a managed_ prefix, e.g. "notes" becomes "managed_notes". The object also
     * registers as an account listener, so notifyValue can later drop the cached customer.
     */
    public SyncRequest(TextString managedDataSet) {
        this.lastResponse = null;
        this.managedDataSet = TextString.format("managed_%1$s", managedDataSet.value);
        // -1 means no sequence number has been received.
        this.updateCount = -1;
        this.customer = null;
        this.errorCode = 0;
        this.statusMessage = null;
        // Starts at 12303, and fetchSyncStatus resets it to that value. Only the online, offline
        // and customer-locked strings and a 503 response change it.
        this.systemStatus = 12303;
        this.minSyncVersion = 0;
        this.readerVersion = null;
        MelvoVioAccountManager.getInstance().addListener(this);
        this.networkClient = new MeteredRequestSender();
        this.networkClient.bypassMetering = true;
    }

    /**
     * Every request sends protocol 6 when an account is logged in and 4 otherwise.
     */
    public static int getProtocolVersion() {
        if (MelvoVioAccountManager.getInstance().isLoggedIn()) {
            return 6;
        }
        return 4;
    }

    /**
     * The customer is cached while it is set and non-zero; otherwise the sync status is requested
     * with do_not_lock. A response without a customer object yields -1 and leaves the cache
     * untouched. A user_id of 0 is stored but not treated as cached, so the next call fetches
     * again.
     */
    public final TimestampId fetchCustomer() {
        TimestampId timestampId = this.customer;
        if (timestampId == null || timestampId.value == 0) {
            MutableOTString urlBuilder = new MutableOTString(ServiceUrls.getSyncStatusUrl());
            urlBuilder.appendString("&do_not_lock=true");
            urlBuilder.appendString("&sync_client_protocol_version=");
            urlBuilder.appendInt(getProtocolVersion());
            RequestAuthenticator request = new RequestAuthenticator(HttpMethod.GET, urlBuilder.buffer.toString(), 1);
            MeteredRequestSender sender = this.networkClient;
            // Fails with NullPointerException before sending if no sender is set.
            sender.getClass();
            CachedHttpResponse response = sender.executeSync(request, CancellationToken.sharedInstance);
            try {
                ValueNode jsonValueNode = response.getJson();
                JsonObjectWrapper jsonObjectWrapper = OTBaseObject.asType(jsonValueNode, JsonObjectWrapper.class);
                // A non-object body or a failed status goes to handleResponseError, and customer
                // keeps its previous value.
                if (jsonObjectWrapper == null || !response.isSuccessful()) {
                    handleResponseError(response);
                } else {
                    JsonObjectWrapper jsonObjectWrapper2 = jsonObjectWrapper.GetObject("customer");
                    long userId = 0;
                    if (jsonObjectWrapper2 == null) {
                        userId = -1;
                    } else {
                        userId = jsonObjectWrapper2.GetLong("user_id");
                    }
                    if (userId >= 0) {
                        this.customer = new TimestampId(userId);
                    }
                }
            } finally {
                // The response is disposed even when reading its JSON throws.
                response.Dispose();
            }
        }
        return this.customer;
    }

    /**
     * Builds a title and subtitle pair from the type and message fields, and returns null unless
     * both are present.
     */
    public static TextPair parseSyncError(JsonObjectWrapper jsonObjectWrapper) {
        JsonObjectWrapper cast = jsonObjectWrapper;
        String type = cast.GetString("type");
        String message = cast.GetString("message");
        TextPair error = null;

        if (type != null && message != null) {
            error = new TextPair();
            TextString titleText = new TextString(type);
            // A freshly created TextString never matches the field by reference, so these checks
            // always assign.
            if (error.title != titleText) {
                error.title = titleText;
            }
            TextString subtitleText = new TextString(message);
            if (error.subtitle != subtitleText) {
                error.subtitle = subtitleText;
            }
        }

        return error;
    }

    /** fetchSyncStatus under the name the sync client uses. */
    public final boolean syncManagedData(long lastUpdateCount, boolean doNotLock) {
        return fetchSyncStatus(lastUpdateCount, doNotLock);
    }

    // Queries the server status and the data set's sequence number; true when a sequence number was received.
    public final boolean fetchSyncStatus(long lastUpdateCount, boolean doNotLock) {
        // Reset before the request, so a failed call leaves updateCount -1, systemStatus 12303 and
        // lastSyncTime 0.
        updateCount = -1;
        systemStatus = 12303;
        lastSyncTime = 0;
        MutableOTString urlBuilder = new MutableOTString(ServiceUrls.getSyncStatusUrl());
        if (doNotLock) {
            urlBuilder.appendString("&do_not_lock=true");
        }
        urlBuilder.appendString("&managed_data_set=");
        TextString managedDataSet = this.managedDataSet;
        urlBuilder.appendOTString(managedDataSet);
        // The count is tagged with the data set, e.g. "&update_count=managed_notes:42"; -1 leaves
        // the parameter out.
        if (lastUpdateCount != -1) {
            urlBuilder.appendString("&update_count=");
            urlBuilder.appendOTString(managedDataSet);
            urlBuilder.appendString(":");
            urlBuilder.appendLong(lastUpdateCount);
        }
        urlBuilder.appendString("&sync_client_protocol_version=");
        urlBuilder.appendInt(getProtocolVersion());
        urlBuilder.appendString("&reader_version=");
        urlBuilder.appendOTString(getReaderVersion());
        RequestAuthenticator request = new RequestAuthenticator(HttpMethod.GET, urlBuilder.buffer.toString(), 1);
        MeteredRequestSender sender = this.networkClient;
        sender.getClass();
        CachedHttpResponse response = sender.executeSync(request, CancellationToken.sharedInstance);
        try {
            JsonObjectWrapper json = OTBaseObject.asType(response.getJson(), JsonObjectWrapper.class);
            if (json == null || !response.isSuccessful()) {
                handleResponseError(response);
            } else {
                JsonObjectWrapper customerJson = json.GetObject("customer");
                JsonObjectWrapper serverJson = json.GetObject("server");
                if (serverJson != null) {
                    String statusString = serverJson.GetString("system_status");
                    TextString status = new TextString(statusString);
                    // Any other status string leaves systemStatus at 12303.
                    if (status.equalsString("online", true)) {
                        systemStatus = 12289;
                    } else if (status.equalsString("offline", true)) {
                        systemStatus = 12298;
                    } else if (status.equalsString("customer-locked", true)) {
                        systemStatus = 12299;
                    }
                    JsonScalarValue minVersionValue = OTBaseObject.asType(serverJson.GetValue("min_sync_version"), JsonScalarValue.class);
                    if (minVersionValue != null) {
                        minSyncVersion = minVersionValue.getIntValue();
                    }
                    // The key is built from the data set, e.g. "managed_notes_update_count", and
                    // its value goes to lastSyncTime.
                    JsonScalarValue dataSetCountValue = OTBaseObject.asType(serverJson.GetValue(String.format("%1$s_update_count", managedDataSet.value)), JsonScalarValue.class);
                    if (dataSetCountValue != null) {
                        lastSyncTime = JsonValues2.toLong(dataSetCountValue.value);
                    }
                }
                if (customerJson != null) {
                    JsonObjectWrapper sequenceNumbers = customerJson.GetObject("master_sequence_numbers");
                    MutableOTString dataSetName = MutableOTString.fromOTString(managedDataSet);
                    // The prefix is stripped because master_sequence_numbers is keyed by the bare
                    // name, e.g. "notes" for "managed_notes".
                    dataSetName.replaceAllPattern("managed_", "", false);
                    JsonScalarValue sequenceNumberValue;
                    if (sequenceNumbers == null) {
                        sequenceNumberValue = null;
                    } else {
                        sequenceNumberValue = OTBaseObject.asType(sequenceNumbers.GetValue(dataSetName.buffer.toString()), JsonScalarValue.class);
                    }
                    if (sequenceNumberValue != null) {
                        updateCount = JsonValues2.toLong(sequenceNumberValue.value);
                    }
                }
            }
        } finally {
            response.Dispose();
        }
        // False when no sequence number arrived, though server fields may still have been updated
        // above.
        return updateCount != -1;
    }

    public final boolean releaseLock() {
        // The device id opens the query string with "?", so the parameters appended below start
        // with "&".
        MutableOTString urlBuilder = new MutableOTString(ServiceUrls.buildUrl("sync.", "bookapp.example", "/syncables/release_lock", String.format("%1$sdevice_id=%2$s", "?", otDevice.Instance().GetUniqueId())));
        urlBuilder.appendString("&managed_data_set=");
        urlBuilder.appendOTString(this.managedDataSet);
        urlBuilder.appendString("&sync_client_protocol_version=");
        urlBuilder.appendInt(getProtocolVersion());
        // A PUT whose result is just whether the HTTP status was successful. The response is
        // disposed after that check.
        RequestAuthenticator request = new RequestAuthenticator(HttpMethod.PUT, urlBuilder.buffer.toString(), 1);
        MeteredRequestSender sender = this.networkClient;
        sender.getClass();
        CachedHttpResponse response = sender.executeSync(request, CancellationToken.sharedInstance);

        try {
            return response.isSuccessful();
        } finally {
            response.Dispose();
        }
    }

    /**
     * Clearing statusMessage stops a message from an earlier 503 from outliving its error.
     */
    public final void setErrorCode(int status) {
        statusMessage = null;
        errorCode = status;
    }

    @Override
    public final void notifyValue(long stackTrace) {
        customer = null;
    }

    public final void handleResponseError(CachedHttpResponse response) {
        int statusCode = response.statusCode;
        int errorCode;

        // Maps the HTTP status to an error code: 2xx to 0, 404 to 25, 401 to 27, 500 to 28, 503 to
        // 30, and anything else to 23. A 200 whose body is not a JSON object therefore reports
        // errorCode 0.
        if (statusCode >= 200 && statusCode <= 299) {
            errorCode = 0;
        } else if (statusCode == 404) {
            errorCode = 25;
        } else if (statusCode == 401) {
            errorCode = 27;
        } else if (statusCode == 500) {
            errorCode = 28;
        } else if (statusCode == 503) {
            errorCode = 30;
        } else {
            errorCode = 23;
        }

        setErrorCode(errorCode);

        JsonObjectWrapper json;
        String message;
        // A 503 also sets systemStatus to the offline value and keeps the server's
        // system_status_message when one is given.
        if (response.statusCode == 503) {
            systemStatus = 12298;
            json = OTBaseObject.asType(response.getJson(), JsonObjectWrapper.class);
            if (json == null) {
                message = null;
            } else {
                message = json.GetString("system_status_message");
            }

            if (message != null) {
                statusMessage = new TextString(message);
            }
        }
    }

    /**
     * Built once and cached as "<build identifier>_<revision>_OS_<Android release>", then passed
     * through TextUtils3.normalize.
     */
    public final TextString getReaderVersion() {
        if (this.readerVersion == null) {
            MutableOTString buffer = new MutableOTString();
            otDevice device = otDevice.Instance();
            otApplication application = otApplication.Instance();
            ResourceHolder build = application.GetBuildId();
            buffer.appendOTString(application.GetBuildIdentifier());
            buffer.appendString("_");
            buffer.appendOTString(build.revision);
            buffer.appendString("_OS_");
            device.ReadOsRelease();
            buffer.appendString(Build.VERSION.RELEASE);
            MutableOTString version = TextUtils3.normalize(buffer);
            this.readerVersion = new TextString(version);
        }
        return this.readerVersion;
    }

    /**
     * Maps one syncable JSON entry to an AttributeSet2. It reads deleted into rowOffset, id into
     * startId, table_name into name, table_version into version and sequence_number into endId.
     * Within datum, client_id becomes the "id" column, and the other keys become columns by scalar
     * type.
     */
    public final AttributeSet2 parseSyncableEntry(JsonObjectWrapper jsonObjectWrapper) {
        AttributeSet2 attributeSet = new AttributeSet2();
        attributeSet.rowOffset = jsonObjectWrapper.GetLong("deleted");
        JsonScalarValue idValue = OTBaseObject.asType(jsonObjectWrapper.GetValue("id"), JsonScalarValue.class);

        boolean hasId = false;
        if (idValue != null) {
            hasId = true;
            attributeSet.startId = JsonValues2.toLong(idValue.value);
        }

        JsonScalarValue tableNameValue = null;
        tableNameValue = OTBaseObject.asType(jsonObjectWrapper.GetValue("table_name"), JsonScalarValue.class);
        boolean hasTableName = false;
        if (tableNameValue != null) {
            hasTableName = true;
            attributeSet.name = JsonValues2.toText(tableNameValue.value);
        }

        JsonScalarValue tableVersionValue = null;
        tableVersionValue = OTBaseObject.asType(jsonObjectWrapper.GetValue("table_version"), JsonScalarValue.class);
        boolean hasTableVersion = false;
        if (tableVersionValue != null) {
            hasTableVersion = true;
            attributeSet.version = tableVersionValue.getIntValue();
        }

        JsonScalarValue sequenceNumberValue = null;
        sequenceNumberValue = OTBaseObject.asType(jsonObjectWrapper.GetValue("sequence_number"), JsonScalarValue.class);
        boolean hasSequenceNumber = false;
        if (sequenceNumberValue != null) {
            hasSequenceNumber = true;
            attributeSet.endId = JsonValues2.toLong(sequenceNumberValue.value);
        }

        JsonObjectWrapper datum = jsonObjectWrapper.GetObject("datum");
        if (datum != null) {
            JsonScalarValue clientIdValue = null;
            clientIdValue = OTBaseObject.asType(datum.GetValue("client_id"), JsonScalarValue.class);

            if (clientIdValue != null) {
                long clientId = JsonValues2.toLong(clientIdValue.value);

                attributeSet.putLong(clientId, "id");
            }

            // syncable_item_id supplies startId only when the entry has no top-level id.
            if (!hasId) {
                JsonScalarValue syncableItemValue = null;
                syncableItemValue = OTBaseObject.asType(datum.GetValue("syncable_item_id"), JsonScalarValue.class);

                if (syncableItemValue != null) {
                    hasId = true;
                    attributeSet.startId = JsonValues2.toLong(syncableItemValue.value);
                }
            }

            JsonObjectWrapper dat = datum;
            ArrayList keys = dat.GetKeys().items;
            int length = 0;
            length = keys.size();
            int i = 0;

            while (i < length) {
                TextString key = (TextString) keys.get(i++);

                boolean hasClientId = key.equalsString("client_id", true);
                String clientIdKeyValue = key.value;

                // Identity keys are excluded here because client_id was already mapped above and
                // the others are not copied as columns.
                if (!hasClientId && !key.equalsString("syncable_item_id", true) && !key.equalsString("customer_id", true) && !key.equalsString("id", true)) {
                    ValueNode tempValue = null;
                    tempValue = dat.GetValue(clientIdKeyValue);

                    JsonScalarValue typedValue = OTBaseObject.asType(tempValue, JsonScalarValue.class);

                    String stringValue = dat.GetString(clientIdKeyValue);
                    TextString value = new TextString(stringValue);

                    boolean isEmpty = value.value.length() == 0;
                    if (isEmpty && key.equalsString("name", false)) {
                        TextString.fromString("name_cannot_be_empty");
                    }

                    // Remaining datum values that are not scalars (nested objects or arrays) are
                    // skipped.
                    if (typedValue == null) {
                        continue;
                    }
                    int size = typedValue.getSize();
                    Object rawValue = typedValue.value;

                    // The scalar's size code picks the column type: 2 is string, 3 double, 4 null,
                    // and 5 or 6 long. Any other code leaves the key out.
                    if (size != 2) {
                        if (size == 3) {
                            double doubleValue = JsonValues2.toDouble(rawValue);
                            attributeSet.putDouble(clientIdKeyValue, doubleValue);
                        } else if (size == 4) {
                            attributeSet.putNull(clientIdKeyValue);
                        } else if (size == 5 || size == 6) {
                            long longValue = JsonValues2.toLong(rawValue);
                            attributeSet.putLong(longValue, clientIdKeyValue);
                        }
                    } else {
                        String textValue = JsonValues2.toText(rawValue);
                        attributeSet.putString(clientIdKeyValue, textValue);
                    }
                }
            }
        }

        // An entry missing any of table_name, table_version, sequence_number or an id is rejected
        // with error 4106.
        if (!hasTableName || !hasTableVersion || !hasSequenceNumber || !hasId) {
            setErrorCode(4106);
            return null;
        }

        // An id of -1 is rejected separately with error 4099.
        if (attributeSet.startId == -1) {
            setErrorCode(4099);
            return null;
        }

        return attributeSet;
    }

    /**
     * Cached server customer id; null or a zero value makes fetchCustomer ask again.
     */
    public TimestampId customer;
    public final TextString managedDataSet;
    public int protocolState;
    public TextString readerVersion;
    public int errorCode;
    public long lastSyncTime;
    public int minSyncVersion;
    public JsonObjectWrapper lastResponse;
    public int systemStatus;
    public long updateCount;
    public final MeteredRequestSender networkClient;
    public TextString statusMessage;
}
