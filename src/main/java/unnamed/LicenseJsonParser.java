/*
 * Turns a UTF-8 JSON license document, read from a byte stream, into a SectionEntryList holding
 * the customer id, the check-back date and one DrmInfo per policy. Each policy's drm object
 * supplies its violation policy, expiry and authorized-install status, and missing parts map to
 * defaults. Dates go through parseOptionalDate, where the literal never means no date.
 */
package unnamed;

import core.otFoundation.text.otEncoding;

import org.apache.commons.lang3.StringUtils;

public class LicenseJsonParser extends OTBaseObject implements ViewFactory {
   /**
    * Returns null when the wrapper is null or the value is never. Any other value returned by
    * GetString is handed to the ISO parser.
    */
   public static DateTimeValue parseOptionalDate(String key, JsonObjectWrapper wrapper) {
      if (wrapper != null) {
         String s = wrapper.GetString(key);
         if (s != "never" && !StringUtils.equals(s, "never")) {
            return DateTimeValue.parseIso(s);
         }
      }

      return null;
   }

   @Override
   public final SectionEntryList createView(ByteArrayStream stream) {
      otEncoding encoding = otEncoding.Utf8();
      DisposableWrapper streamReader = new DisposableWrapper(stream, encoding, true);
      String leasePayload;

      // Reads from the stream's current position to its end and decodes only the bytes actually
      // read. The reader is disposed even if reading or decoding throws.
      try {
         Disposable source = streamReader.stream;
         int position = ((IReadonlyHandle) source).Tell();
         int remaining = ((IReadonlyHandle) source).Length() - position;
         byte[] buffer = new byte[remaining];
         int bytesRead = ((IReadonlyHandle) source).Read(buffer, 0, remaining);
         ByteArrayBuffer byteBuffer = new ByteArrayBuffer(buffer, bytesRead, false);
         leasePayload = streamReader.encoding.GetString(byteBuffer);
      } finally {
         streamReader.Dispose();
      }

      // Parse as JSON using app's JSON parser
      JsonObjectWrapper rootObj = OTBaseObject.asType(JsonValues.parse(leasePayload), JsonObjectWrapper.class);
      // A document whose root is not a JSON object yields null.
      if (rootObj == null) {
         return null;
      }

      long customerId = rootObj.GetLong("customerId");
      parseOptionalDate("generated", rootObj);
      DateTimeValue checkAt = parseOptionalDate("checkBack", rootObj);

      // Device keys - count only (not stored in output)
      ItemList deviceKeys = new ItemList(EmptyRecord.class);
      JsonArrayValue devicesArray = rootObj.GetArray("devices");
      if (devicesArray != null) {
         for (int i = 0; i < devicesArray.array.length(); ++i) {
            JsonObjectWrapper deviceObj = devicesArray.getObject(i);
            if (deviceObj != null && deviceObj.GetString("deviceKey") != null) {
               deviceKeys.add(new EmptyRecord());
            }
         }
      }

      // DRM licenses
      ItemList drms = new ItemList(DrmInfo.class);
      JsonArrayValue policiesArray = rootObj.GetArray("policies");
      if (policiesArray != null) {
         // Null entries in policies are skipped. Every other entry becomes one DrmInfo, even when
         // it has no drm object.
         for (int i = 0; i < policiesArray.array.length(); ++i) {
            JsonObjectWrapper policyObj = policiesArray.getObject(i);
            if (policyObj != null) {
               policyObj.GetString("name");

               long productId = policyObj.GetLong("productId");
               String key = policyObj.GetString("key");
               boolean showInlineCopyright = policyObj.GetBool("showInlineCopyright");

               JsonObjectWrapper drmObj = policyObj.GetObject("drm");
               if (drmObj != null) {
                  policyObj.GetInt("maxDevices");
               }

               // violationPolicy from drm object
               String violationPolicyStr;
               // Without a drm object, the violation policy is 0, the expiry is null and the
               // install status is 0.
               if (drmObj == null) {
                  violationPolicyStr = null;
               } else {
                  violationPolicyStr = drmObj.GetString("violationPolicy");
               }

               // none = 0, block = 1, prompt = 2, prompt_then_block = 3, ignore = 4, unknown = 0
               int violationPolicy;
               if (violationPolicyStr != null && "none" != violationPolicyStr && !StringUtils.equals("none", violationPolicyStr)) {
                  if ("block" == violationPolicyStr || StringUtils.equals("block", violationPolicyStr)) {
                     violationPolicy = 1;
                  } else if ("prompt" == violationPolicyStr || StringUtils.equals("prompt", violationPolicyStr)) {
                     violationPolicy = 2;
                  } else if ("prompt_then_block" == violationPolicyStr || StringUtils.equals("prompt_then_block", violationPolicyStr)) {
                     violationPolicy = 3;
                  } else if ("ignore" == violationPolicyStr || StringUtils.equals("ignore", violationPolicyStr)) {
                     violationPolicy = 4;
                  } else {
                     violationPolicy = 0;
                  }
               } else {
                  violationPolicy = 0;
               }

               DateTimeValue expiration = parseOptionalDate("expires", drmObj);

               QueryProcessor keyData = new QueryProcessor(expiration, false);

               // authorizedInstall status from drm.authorizedInstall.status
               JsonObjectWrapper authInstallObj = null;
               if (drmObj != null) {
                  authInstallObj = drmObj.GetObject("authorizedInstall");
               }

               // Maps active to 1 and temporary to -1. Inactive, any other text, a missing status
               // or a missing authorizedInstall object all stay 0. For example, revoked fails the
               // active and inactive tests, passes the not-temporary test and becomes 0; temporary
               // fails all three and reaches -1.
               int authStatus = 0;
               if (authInstallObj != null) {
                  String statusStr = authInstallObj.GetString("status");
                  if (statusStr != null) {
                     if ("active" == statusStr
                        || StringUtils.equals("active", statusStr)) {
                        authStatus = 1; // active
                     } else if ("inactive" == statusStr
                        || StringUtils.equals(
                        "inactive",
                        statusStr
                     )
                        || "temporary" != statusStr
                        && !StringUtils.equals(
                        "temporary",
                        statusStr
                     )) {
                        authStatus = 0; // inactive or unknown
                     } else {
                        authStatus = -1; // temporary
                     }
                  }
               }

               drms.add(
                  new DrmInfo(
                     productId, key, keyData, showInlineCopyright, violationPolicy, authStatus
                  )
               );
            }
         }
      }

      // Only the customer id, the check-back date and the policy list go into the result.
      return new SectionEntryList(customerId, checkAt, drms);
   }
}
