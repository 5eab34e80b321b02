/*
 * Answers DRM questions by asking the shared DRMManager: whether a document may be used
 * unrestricted, and whether an id appears in the customer manifest. A static flag arms a one-time
 * registration of all installed document ids.
 */
package quabevio.melvovio.util;

import core.otBook.library.drm.DRMManager;
import core.otBook.library.otLibrary;

import unnamed.DocumentProduct;
import unnamed.ByteBuffer2;
import unnamed.LibraryItemAccess;
import unnamed.ObjectArray;
import unnamed.StackLogger;

public class DrmUtil {
    private static boolean register = false;

    /**
     * Owned (or licensed), not in DRM violation without a product file, and not DRM protected.
     */
    public static boolean checkOwnsDocument(DocumentProduct document) {
        LibraryItemAccess prod = document.getItemAccess();

        // Loaded before the test because a product file lets a document with a DRM violation still
        // pass; an owned document with a violation and no file returns false.
        ByteBuffer2 buf = DRMManager.getInstance().loadProductFile(document.GetObjectId());

        if ((document.isOwned() == true || prod.findActiveLicense() != null) && (document.hasDrmViolation() == false || buf != null)) {
            if (document.isDrmProtected() == false)
                return true;
            else
                return false;
        } else
            return false;
    }

    public static boolean inCustomerManifest(DocumentProduct dp) {
        boolean result = false;

        if (dp != null) {
            result = DRMManager.getInstance().findProductEntry(dp.GetObjectId()) != null;
        }

        return result;
    }

    public static boolean inManifest(DocumentProduct product) {
        return DrmUtil.inCustomerManifest(product);
    }

    public static void registerinstalledproducts() {
        // Clearing the flag first means each setRegister call lets one later call register the
        // documents; further calls do nothing until it is set again.
        if (register) {
            register = false;
            StackLogger.getInstance().logCallerMessage("otLibrary.Instance().RegisterInstalledDocuments() being called!");
            // Register the installed documents with the DRM manager
            ObjectArray docIds = otLibrary.getInstance().getAvailableDocumentIds();
            DRMManager.getInstance().registerProducts(docIds, null);
        }
    }

    public static void setRegister() {
        register = true;
    }

    public static boolean inManifest(long documentId) {
        return DrmUtil.inCustomerManifest(documentId);
    }


    /**
     * An id of zero, like a null product in the other overload, returns false without asking the
     * manager.
     */
    public static boolean inCustomerManifest(long documentId) {
        boolean result = false;

        if (documentId != 0) {
            result = DRMManager.getInstance().findProductEntry(documentId) != null;
        }

        return result;
    }
}
