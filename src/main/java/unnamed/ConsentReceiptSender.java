/*
 * Builds a JSON consent receipt and stores it on this row. sendConsentReceipt gathers device, app
 * and account fields, then walks each configured consent group: it looks up or creates the group's
 * category and service rows and records the latest consent answers. All of this runs inside one
 * database transaction. The row's own stored RequestContents string is both the output and the
 * guard against building the receipt twice.
 */
package unnamed;

import core.otFoundation.application.otApplication;
import core.otFoundation.device.otDevice;
import core.otFoundation.settings.MelvoVioAccountManager;

import java.util.Iterator;

public final class ConsentReceiptSender extends DataObject {
    public static final LazyValue sharedWriter = new LazyValue(new ModelFactory(3));

    public final void sendConsentReceipt(ConsentSettings settings) {
        // Returns at once unless TextString.isEmpty2 reports the stored RequestContents as empty,
        // so a receipt already written is left as it is.
        if (!TextString.isEmpty2(GetString("RequestContents"))) {
            return;
        }
        JsonObjectWrapper request = new JsonObjectWrapper();
        // mContext must be a ConsentDatabase; its config supplies the manifest version, consent
        // version and group list used below.
        ConsentDatabase context = OTBaseObject.asType(mContext, ConsentDatabase.class);
        request.PutLong(GetObjectId(), "request_id");
        request.PutString("install_id", otDevice.Instance().GetDeviceInstallId());
        request.PutString("vendor_bundle_id", otApplication.Instance().GetBuildIdentifier().value);
        request.PutString("app_build_hash", context.config.manifestVersion);
        long customerId = MelvoVioAccountManager.Instance().getCustomerId();
        // Only positive customer ids are sent; zero or a negative value leaves customer_id out of
        // the JSON.
        if (customerId > 0L) {
            request.PutLong(customerId, "customer_id");
        }
        request.PutBool("showed_religious_disclaimer", settings.required);
        request.PutString("local_country", otDevice.Instance().GetCountry());
        request.PutString("ip_country", settings.ipCountry);
        request.PutString("display_locale", otDevice.Instance().GetLocaleLanguage());
        // Uses the current time from DateTimeValue.now, formatted with a 24-hour clock and
        // seconds.
        request.PutString("consent_timestamp", DateTimeValue.now().format("yyyy-MM-dd HH:mm:ss"));
        JsonObjectWrapper consent = new JsonObjectWrapper();
        consent.PutLong(context.config.version, "version");
        ObjectArray groups = context.config.groups;
        JsonArrayValue array = new JsonArrayValue();
        // The request is only stored when every consent record could be linked to it
        boolean valid = true;
        // Category and service rows may be created inside the loop, so the whole walk and the
        // final save share one transaction.
        SavepointTransaction transaction = mContext.BeginTransaction();
        try {
            Iterator groupIterator = groups.iterator();
            while (groupIterator.hasNext()) {
                LocalizedEntry group = (LocalizedEntry) groupIterator.next();
                // getOrCreateCategory may insert a row for a group seen for the first time.
                CategoryTable category = context.getOrCreateCategory(group);
                JsonObjectWrapper group_o = new JsonObjectWrapper();
                group_o.PutString("id", category.GetString("Identifier"));
                group_o.PutLong(category.GetInt64("Version"), "version");
                group_o.PutString("key", category.GetString("Title"));
                DataObject category_consent = category.getLatestCategory();
                // A category with no recorded answer is still sent, but without consent_granted,
                // and it adds no association.
                if (category_consent != null) {
                    boolean granted = category_consent.GetBool("ConsentValue");
                    group_o.PutBool("consent_granted", granted);
                    valid &= mContext.AssociateEntities(this, category_consent);
                }
                JsonArrayValue services = new JsonArrayValue();
                Iterator serviceIterator = group.references.iterator();
                while (serviceIterator.hasNext()) {
                    LocalizedItem service = (LocalizedItem) serviceIterator.next();
                    ServiceTable service_table = context.getOrCreateService(service);
                    DataObject latest_consent = service_table.findLatestResponse();
                    // Services with no recorded response are left out of the services array
                    // entirely.
                    if (latest_consent != null) {
                        JsonObjectWrapper service_o = new JsonObjectWrapper();
                        service_o.PutString("id", service_table.GetString("Identifier"));
                        service_o.PutLong(service_table.GetInt64("Version"), "version");
                        boolean granted1 = latest_consent.GetBool("ConsentValue");
                        service_o.PutBool("consent_granted", granted1);
                        service_o.PutString("key", service_table.GetString("Title"));
                        services.addObject(service_o);
                        // One failed link clears valid for the rest of the walk, since &= can only
                        // turn true into false.
                        valid &= mContext.AssociateEntities(this, latest_consent);
                    }
                }
                group_o.PutArray("services", services);
                array.addObject(group_o);
            }
            consent.PutArray("groups", array);
            request.PutObject("consent", consent);
            if (valid) {
                PutString("RequestContents", request.json.toString());
                Save();
            }
            // The transaction is committed even when valid is false; only the receipt save is
            // skipped.
            transaction.commit();
        } catch (Throwable e) {
            // On any exception, the transaction is disposed without a commit and the exception is
            // rethrown.
            if (transaction != null) {
                transaction.Dispose();
            }
            throw e;
        }
        // Releases the transaction after a successful commit.
        transaction.Dispose();
    }

    @Override
    public final String GetTableName() {
        // Rows of this record live in the ReceiptRequests table.
        return "ReceiptRequests";
    }

    public ConsentReceiptSender(long objectId, DatabaseAccess context) {
        super(objectId, context);
    }
}
