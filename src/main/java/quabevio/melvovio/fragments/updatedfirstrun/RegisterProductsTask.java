/*
 * Registers the library's installed documents with the store from a background task.
 * doInBackground either starts registration unconditionally or only when setting 1232 differs from
 * the value saved in 1291. registerInstalledProducts keeps visible, accessible documents, runs
 * them through DRMFilter, and splits the surviving ids by document type. Non-book-set ids are
 * validated in one batch, with a MultiDispatchListener holding the book-set ids and the caller's
 * callback as the completion; handleNonBookSetIdsRegistered takes that same pair and forwards it
 * to registerBookSetIds.
 */
package quabevio.melvovio.fragments.updatedfirstrun;

import android.os.AsyncTask;

import androidx.annotation.WorkerThread;

import quabevio.melvovio.iap.GooglePlayBillingManager;
import quabevio.melvovio.util.DrmUtil;

import core.otBook.library.otLibrary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.DocumentProduct;
import unnamed.JsonArray;
import unnamed.JsonSet;
import unnamed.LibraryItemAccess;
import unnamed.MultiCallback;
import unnamed.MultiDispatchListener;
import unnamed.ObjectArray;
import unnamed.QueryResult2;
import unnamed.SettingsManager;
import unnamed.SettingsStore;
import unnamed.StoreManager;
import unnamed.TaskResultCallback;
import unnamed.TextString;
import unnamed.TimestampId;
import unnamed.VoidAction;

public class RegisterProductsTask extends AsyncTask<Boolean, Void, Void> {
    /**
     * Keeps only items that are available and listed by DrmUtil.inManifest. It returns null for a
     * null input and an empty list when nothing passes.
     */
    private static List<Long> DRMFilter(QueryResult2 result) {
        List<Long> filteredResult = null;
        if (result != null) {
            // Sized to the input so the list never grows, even when every item passes.
            filteredResult = new ArrayList(result.items.size());
            Iterator iterator = result.items.iterator();

            while(true) {
                DocumentProduct ti;
                do {
                    if (!iterator.hasNext()) {
                        return filteredResult;
                    }

                    ti = (DocumentProduct)iterator.next();
                } while(!ti.isAvailable() || !DrmUtil.inManifest(ti));

                long documentId = ti.GetObjectId();
                // The value of a TimestampId built from the object id is stored, not the raw id,
                // and later steps look documents up by that value.
                long documentLongId = (new TimestampId(documentId)).value;
                filteredResult.add(documentLongId);
            }
        } else {
            return filteredResult;
        }
    }

    // Entry points used by the callback objects created in this class.
    public static void handleValidationResult(VoidAction completionCallback, JsonSet result) {
        completeValidation(completionCallback, result);
    }

    public static void handleAsyncRegistrationDone() {
        asyncRegistrationDone();
    }

    public static void handleNonBookSetIdsRegistered(ArrayList bookSetIds, VoidAction completionCallback) {
        continueWithBookSetIds(bookSetIds, completionCallback);
    }

    public static void handleRegistrationComplete(Boolean status) {
        registrationComplete(status);
    }

    /**
     * Installed means visible and with an access state other than 2; the && stops an invisible
     * product before getAccessState is called.
     */
    private static Boolean isInstalledProduct(DocumentProduct documentProduct) {
        LibraryItemAccess documentUtil = new LibraryItemAccess(documentProduct);
        return documentProduct.isVisible() && documentUtil.getAccessState() != 2;
    }

    private static void registrationComplete(Boolean status) {
    }

    private static void continueWithBookSetIds(ArrayList bookSetIds, VoidAction completionCallback) {
        registerBookSetIds(bookSetIds, completionCallback);
    }

    private static void asyncRegistrationDone() {
    }

    /**
     * The JsonSet result is ignored, so completion is signalled whatever validation returned.
     */
    private static void completeValidation(VoidAction completionCallback, JsonSet result) {
        completionCallback.invoke();
    }

    /**
     * If no product survives filtering, completionCallback runs at once and nothing is sent to the
     * store; otherwise it is handed on to the chain started by registerNonBookSetIds.
     */
    public static void registerInstalledProducts(VoidAction completionCallback) {
        otLibrary library = otLibrary.getInstance();
        QueryResult2 query = library.getAllDocuments();
        JsonArray filteredQuery = new JsonArray();
        Iterator iterator = query.items.iterator();

        while(true) {
            DocumentProduct documentProduct;
            do {
                do {
                    if (!iterator.hasNext()) {
                        List<Long> productIds = DRMFilter(filteredQuery);
                        List<Long> nonBookSetIds = new ArrayList();
                        ArrayList<Long> bookSetIds = new ArrayList();
                        if (productIds != null && productIds.size() > 0) {
                            for(int i = 0; i < productIds.size(); ++i) {
                                // Each id is looked up again; an id the library no longer returns
                                // is dropped from both lists.
                                documentProduct = otLibrary.getInstance().getDocument((Long)productIds.get(i));
                                if (documentProduct != null) {
                                    // Types 3, 4 and 5 go to bookSetIds and all other types to
                                    // nonBookSetIds; for example, types 1, 3 and 7 give
                                    // non-book-set ids for 1 and 7 and a book-set id for 3.
                                    if (documentProduct.getDocumentType() != 3 && documentProduct.getDocumentType() != 4 && documentProduct.getDocumentType() != 5) {
                                        nonBookSetIds.add((Long)productIds.get(i));
                                    } else {
                                        bookSetIds.add((Long)productIds.get(i));
                                    }
                                }
                            }

                            // Validation is requested even when nonBookSetIds is empty, for
                            // example when every product is a book set. The caller's callback is
                            // not invoked here because it travels inside the listener.
                            registerNonBookSetIds(nonBookSetIds, new MultiDispatchListener(bookSetIds, completionCallback, 28));
                            return;
                        } else {
                            completionCallback.invoke();
                            return;
                        }
                    }

                    // The inner loops skip null entries and products that are not installed; the
                    // outer loop adds each remaining product to filteredQuery.
                    documentProduct = (DocumentProduct)iterator.next();
                } while(documentProduct == null);
            } while(!isInstalledProduct(documentProduct));

            filteredQuery.addItem(documentProduct);
        }
    }

    private static void registerBookSetIds(List<Long> bookSetIds, VoidAction completionCallback) {
        Iterator iterator = bookSetIds.iterator();

        long docId;
        while(iterator.hasNext()) {
            docId = (Long)iterator.next();
            // The billing map is keyed by the id's decimal string, and ids with no order id are
            // skipped without any signal.
            String orderId = (String)GooglePlayBillingManager.INSTANCE.getProductIdToOrderIdMap().get(String.valueOf(docId));
            if (orderId != null) {
                StoreManager.getInstance().registerProduct(docId, orderId, new MultiCallback(26));
            }
        }

        // Runs after the loop no matter how many ids were registered or what the MultiCallback
        // instances later receive.
        completionCallback.invoke();
    }

    private static void registerNonBookSetIds(List<Long> nonBookSetIds, VoidAction completionCallback) {
        // Copies the ids index for index into a Long ObjectArray of the same length for
        // validateProducts.
        ObjectArray idArray = new ObjectArray(Long.class, nonBookSetIds.size());

        for(int i = 0; i < nonBookSetIds.size(); ++i) {
            Long longId = (Long)nonBookSetIds.get(i);
            idArray.setElement(i, longId);
        }

        StoreManager.getInstance().validateProducts(idArray, null, new TaskResultCallback(completionCallback, 0));
    }

    @WorkerThread
    public static void registerInstalledProductsAsync() {
        registerInstalledProducts(new MultiCallback(25));
    }

    @Override
    public Void doInBackground(Boolean... params) {
        // params must hold at least one non-null Boolean because it is unboxed here; true forces
        // registration.
        if (params[0]) {
            registerInstalledProductsAsync();
        } else {
            SettingsStore settings = SettingsManager.getInstance();
            TextString phoneNbr = settings.getString(1232, null);
            // Only a non-empty setting 1232 whose first character is not '0' can trigger
            // registration; for example, a value starting with '0' is ignored.
            if (phoneNbr != null && phoneNbr.value.length() != 0 && phoneNbr.getCharAt(0) != '0') {
                TextString storedPhoneNumber = settings.getString(1291, null);
                // Setting 1291 stores the value that last triggered registration, so an unchanged
                // value does not register again. It is written only after
                // registerInstalledProductsAsync returns, so an exception leaves it unchanged.
                if (storedPhoneNumber == null || !phoneNbr.equalsValue(storedPhoneNumber)) {
                    registerInstalledProductsAsync();
                    settings.setString(1291, phoneNbr, false);
                }
            }
        }

        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
    }
}
