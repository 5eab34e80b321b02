/*
 * Turns a signed consent manifest into an object tree. parse decodes the bytes as UTF-8 text,
 * splits off a trailing hex signature and checks it by HMAC against the class key, and only then
 * reads the JSON. The consent_set object fills the texts and version, and each entry of its groups
 * array becomes a LocalizedEntry holding LocalizedItem services that point back to their group.
 * findServiceByKey later searches that tree by each service's key string. Signature and JSON
 * failures are reported as InvalidManifestException, while a missing consent_set or groups array
 * just yields empty groups.
 */
package unnamed;

import core.otFoundation.crypto.HMACVerification;
import core.otFoundation.localization.otLocalizedString;
import core.otFoundation.text.otEncoding;
import core.otReader.trust.InvalidManifestException;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public final class ConsentManifestParser extends OTBaseObject {
    // Placeholder key
    private static final byte[] HMAC_KEY = new byte[64];
    /**
     * Taken from the top-level manifest_version key, outside consent_set.
     */
    public String manifestVersion;
    /**
     * Built by parse as LocalizedEntry objects; findServiceByKey needs it non-null.
     */
    public ObjectArray groups;
    /**
     * From consent_set's version key; it stays 0 when consent_set is absent.
     */
    public long version;
    public otLocalizedString purposeText;
    public otLocalizedString religiousDisclaimer;
    public otLocalizedString prompt;

    /**
     * Hands out a clone of the key bytes, so code holding the buffer can't alter the shared static
     * array.
     */
    public static ByteArrayBuffer createHmacKey() {
        byte[] keyBytes = HMAC_KEY.clone();
        return new ByteArrayBuffer(keyBytes, 64, true);
    }

    /**
     * Scans groups in array order and each group's services in order, and returns the first
     * service whose path (the service's key in the JSON) equals key, or null. The reference check
     * plus StringUtils.equals lets a null key match a service with a null path.
     */
    public final LocalizedItem findServiceByKey(String key) {
        Iterator it = this.groups.iterator();
        while (it.hasNext()) {
            Iterator it2 = ((LocalizedEntry) it.next()).references.iterator();
            while (it2.hasNext()) {
                LocalizedItem next = (LocalizedItem) it2.next();
                String itemKey = next.path;
                if (itemKey == key || StringUtils.equals(itemKey, key)) {
                    return next;
                }
            }
        }
        return null;
    }

    public static ConsentManifestParser parse(ByteBuffer2 data) {
        otEncoding.Utf8();
        HMACVerification verification = new HMACVerification(createHmacKey());
        String text = otEncoding.Utf8().GetString(data);
        // The signature is the trailing run of hex digits
        int index;
        // Stops at the last character that is not 0-9, A-F or a-f; if every character is hex, the
        // loop ends at -1.
        for (index = text.length() - 1; index >= 0; index--) {
            char ch = text.charAt(index);
            if (('0' > ch || ch > '9') && ('A' > ch || ch > 'F') && ('a' > ch || ch > 'f')) {
                break;
            }
        }
        // index must be above 0 and leave at least one hex digit after it, or the final exception
        // is thrown. E.g. "{…}\n3FA9" puts index at the newline, giving content "{…}\n" and
        // signature "3FA9". The content must end in a non-hex character, or its trailing hex
        // letters are read as part of the signature.
        if (index > 0) {
            int signatureStart = index + 1;
            if (signatureStart < text.length()) {
                TextString manifestText = new TextString(text);
                TextString content = manifestText.substring(0, signatureStart);
                ByteBuffer2 signature = ByteBuffer2.fromHexString(new MutableOTString(manifestText.substring(signatureStart, manifestText.value.length()).value));
                // A null here means the hex run couldn't be turned into bytes.
                if (signature == null) {
                    throw new InvalidManifestException("Invalid manifest signature string");
                }
                // The MAC covers the content text, including its final non-hex character, and is
                // checked before any JSON is read.
                if (!verification.VerifyMessage(new ByteBuffer2(content), signature)) {
                    throw new InvalidManifestException("The manifest has an invalid signature.");
                }
                JsonObjectWrapper json = OTBaseObject.asType(JsonValues.parse(content.value), JsonObjectWrapper.class);
                if (json == null) {
                    throw new InvalidManifestException("The manifest content isn't valid JSON.");
                }
                ConsentManifestParser manifest = new ConsentManifestParser();
                ItemList groupsBuilder = new ItemList(LocalizedEntry.class);
                JsonObjectWrapper consentSet = json.GetObject("consent_set");
                // Without consent_set, the three texts stay null and version stays 0.
                if (consentSet != null) {
                    manifest.purposeText = otLocalizedString.WithJson(consentSet.GetValue("purpose"));
                    manifest.religiousDisclaimer = otLocalizedString.WithJson(consentSet.GetValue("religious_disclaimer"));
                    manifest.prompt = otLocalizedString.WithJson(consentSet.GetValue("prompt"));
                    manifest.version = consentSet.GetLong("version");
                }
                JsonArrayValue groupArray;
                if (consentSet == null) {
                    groupArray = null;
                } else {
                    groupArray = consentSet.GetArray("groups");
                }
                if (groupArray != null) {
                    // Null entries from getObject are skipped, so groups keep array order minus
                    // those entries.
                    for (int i = 0; i < groupArray.array.length(); i++) {
                        JsonObjectWrapper groupJson = groupArray.getObject(i);
                        if (groupJson != null) {
                            LocalizedEntry group = new LocalizedEntry();
                            // The JSON names don't match the field names: id goes to identifier,
                            // version to sortOrder, strictly_necessary to isEnabled and key to
                            // title.
                            group.identifier = groupJson.GetString("id");
                            group.sortOrder = groupJson.GetLong("version");
                            group.name = otLocalizedString.WithJson(groupJson.GetValue("name"));
                            group.description = otLocalizedString.WithJson(groupJson.GetValue("purpose"));
                            group.isEnabled = groupJson.GetBool("strictly_necessary");
                            group.title = groupJson.GetString("key");
                            ItemList servicesBuilder = new ItemList(LocalizedItem.class);
                            JsonArrayValue serviceArray = groupJson.GetArray("services");
                            if (serviceArray != null) {
                                for (int j = 0; j < serviceArray.array.length(); j++) {
                                    JsonObjectWrapper serviceJson = serviceArray.getObject(j);
                                    if (serviceJson != null) {
                                        LocalizedItem service = new LocalizedItem();
                                        // Services start enabled and keep that unless
                                        // preferred_value is present, in which case its boolean
                                        // wins; e.g. preferred_value false gives enabled false.
                                        service.enabled = true;
                                        // As with groups, id goes to name, version to id, and key
                                        // to path, which findServiceByKey matches on.
                                        service.name = serviceJson.GetString("id");
                                        service.id = serviceJson.GetLong("version");
                                        service.title = otLocalizedString.WithJson(serviceJson.GetValue("name"));
                                        service.subtitle = otLocalizedString.WithJson(serviceJson.GetValue("publisher"));
                                        service.description = otLocalizedString.WithJson(serviceJson.GetValue("purpose"));
                                        service.path = serviceJson.GetString("key");
                                        // Back-reference from each service to the group that lists
                                        // it.
                                        service.owner = group;
                                        if (serviceJson.GetValue("preferred_value") != null) {
                                            service.enabled = serviceJson.GetBool("preferred_value");
                                        }
                                        servicesBuilder.add(service);
                                    }
                                }
                            }
                            group.references = servicesBuilder.toTypedArray();
                            groupsBuilder.add(group);
                        }
                    }
                }
                json.GetString("generated");
                json.GetString("app_name");
                manifest.manifestVersion = json.GetString("manifest_version");
                // groups is set even when consent_set or its groups array was missing, and is then
                // an empty array.
                manifest.groups = groupsBuilder.toTypedArray();
                return manifest;
            }
        }
        throw new InvalidManifestException("Could not find the file's signature.");
    }
}
