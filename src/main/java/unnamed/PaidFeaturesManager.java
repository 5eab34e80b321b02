package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Iterator;

import core.otFoundation.application.otTelemetry;
import core.otFoundation.crypto.HMACVerification;
import core.otFoundation.file.otPathManager;
import core.otFoundation.settings.MelvoVioAccountManager;
import core.otFoundation.text.otEncoding;
import core.otFoundation.util.otString;

/**
 * Paid features and feature trials. A feature is unlocked only when the server's signed
 * "paidFeatures" list names it; a trial is a start date kept per feature id in trials.json.
 * Both files are written with an HMAC signature beside them and are ignored when it does not
 * verify. DbSetupTask kind 2 builds the single instance.
 */
public final class PaidFeaturesManager extends OTBaseObject implements LifecycleListener, CustomerChangeListener {
    public static final LazyValue instanceHolder = new LazyValue(new DbSetupTask(2));
    /** The enhanced notes feature, the one feature callers ask about. */
    public static final long ENHANCED_NOTES = 80692L;
    /** Days a trial runs from its start date. */
    public static final int TRIAL_DAYS = 30;

    /** Set by DbSetupTask kind 2, which builds the single instance. */
    public Object lock;
    public MeteredRequestSender httpClient;
    public MelvoVioAccountManager accountManager;
    public EmptyRecord storeAccessor;
    public JsonSet featureSet;
    public KeyedStore trialStore;

    public static PaidFeaturesManager getInstance() {
        return (PaidFeaturesManager) instanceHolder.getValue();
    }

    /** Trial start dates by feature id, as written by startNotesTrial. */
    public final class FeatureDates {
        public final void setDate(long featureId, DateTimeValue date) {
            trialStore.putValue(featureId, date);
        }
    }

    public final FeatureDates getFeatureDates() {
        return new FeatureDates();
    }

    private static File fileFor(String name) {
        otString path = new otString();
        otPathManager.Instance().GetConfigPath(path);
        return new File(path.toString().replace("\0", ""), name);
    }

    private static File signatureFileFor(String name) {
        return fileFor(name + ".sig");
    }

    /** The JSON object of a stored file whose signature verifies, else null. */
    public static JsonObjectWrapper loadSignedFeatures(String name) {
        try {
            File file = fileFor(name);
            File sig = signatureFileFor(name);
            if (!file.exists() || !sig.exists()) {
                return null;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            byte[] signature = Files.readAllBytes(sig.toPath());
            ByteBuffer2 bodyBytes = new ByteBuffer2(body, body.length);
            HMACVerification verification = new HMACVerification(otTelemetry.Key());
            if (!verification.VerifyMessage(bodyBytes, new ByteBuffer2(signature, signature.length))) {
                return null;
            }
            return (JsonObjectWrapper) OTBaseObject.asType(JsonValues.parse(otEncoding.Utf8().GetString(bodyBytes)), JsonObjectWrapper.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the bytes and their signature; false when either write fails. */
    public final boolean writeSignedFeatureFile(String name, ByteSource3 bytes) {
        try {
            ByteBuffer2 body = (ByteBuffer2) bytes;
            HMACVerification verification = new HMACVerification(otTelemetry.Key());
            ByteArrayBuffer signature = verification.GetSignature(body);
            File file = fileFor(name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body.buffer, 0, body.length);
            }
            try (FileOutputStream out = new FileOutputStream(signatureFileFor(name))) {
                out.write(signature.data, 0, signature.Length());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Reloads featureSet from the signed features.json ("paidFeatures": array of ids). */
    public final void loadFeatureSet() {
        synchronized (this.lock) {
            this.featureSet.Clear();
            JsonObjectWrapper features = loadSignedFeatures("features.json");
            JsonArrayValue ids = features != null ? features.GetArray("paidFeatures") : null;
            if (ids != null) {
                for (int index = 0; index < ids.array.length(); ++index) {
                    long id = ids.array.optLong(index, 0L);
                    if (id > 0L) {
                        this.featureSet.add(id);
                    }
                }
            }
        }
    }

    /** Asks the server for the account's paid features; CallbackDispatcher kind 17 stores them. */
    public final void refreshPaidFeatures() {
        if (this.httpClient == null) {
            return;
        }
        String url = TextString.joinAll("", ServiceUrls.serverUrl("billing.server", "www.", "bookstore.example"), "/api/", "paid_features.php");
        RequestAuthenticator auth = new RequestAuthenticator(HttpMethod.GET, url, 0);
        this.httpClient.executeAsync(auth, new CallbackDispatcher(this, 17));
    }

    /** Writes the trial start dates to the signed trials.json. */
    public final void persist() {
        synchronized (this.lock) {
            JsonArrayValue trials = new JsonArrayValue();
            Iterator keys = this.trialStore.keySet().iterator();
            while (keys.hasNext()) {
                Object key = keys.next();
                DateTimeValue start = (DateTimeValue) this.trialStore.getValue(key);
                if (start == null) continue;
                JsonObjectWrapper trial = new JsonObjectWrapper();
                trial.putLong((Long) key, "id");
                trial.putString("start_date", start.format("yyyy-MM-dd'T'HH:mm:ss'Z'"));
                trials.addObject(trial);
            }
            JsonObjectWrapper root = new JsonObjectWrapper();
            root.putArray("trials", trials);
            writeSignedFeatureFile("trials.json", otEncoding.Utf8().GetBytes(root.toString()));
        }
    }

    public final boolean isPaidFeatureUnlocked() {
        synchronized (this.lock) {
            return this.featureSet.contains(ENHANCED_NOTES);
        }
    }

    /** True when no trial of the feature was ever started. */
    public final boolean hasNoTrialRecord() {
        synchronized (this.lock) {
            return this.trialStore.getValue(ENHANCED_NOTES) == null;
        }
    }

    /** The end date of a running trial, or null when none runs. */
    public final DateTimeValue getActiveTrial() {
        synchronized (this.lock) {
            DateTimeValue start = (DateTimeValue) this.trialStore.getValue(ENHANCED_NOTES);
            if (start == null) {
                return null;
            }
            DateTimeValue end = start.plusDays(TRIAL_DAYS);
            return end.epochSeconds() > DateTimeValue.now().epochSeconds() ? end : null;
        }
    }

    /** True while a started trial has not yet run out (the feature still needs buying after). */
    public final boolean needsTrialRenewal() {
        return getActiveTrial() != null;
    }

    @Override
    public final void OnResume() {
        refreshPaidFeatures();
    }

    @Override
    public final void OnSuspend(CancellationToken token) {
    }

    @Override
    public final void notifyValue(long principal) {
        // A different account has different purchases: forget the old list and ask again.
        synchronized (this.lock) {
            this.featureSet.Clear();
        }
        refreshPaidFeatures();
    }
}
