/*
 * Keeps a lazily created singleton that caches two sets of product ids, one for installed
 * documents and one for owned ones. Both sets are filled from otLibrary and the price tracker when
 * the instance is first built. addInstalledProduct and addOwnsProduct keep the caches current
 * afterwards, and clearInstance discards them so the next instance() call rebuilds both from
 * scratch. The isInstalled overloads check the installed cache, requiring every bundle id when a
 * product has any and otherwise its own id; isOwned checks the owned cache.
 */
package quabevio.melvovio.store.util;

import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.fragments.library.data.Element;
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker;
import quabevio.melvovio.store.data.Product;
import quabevio.melvovio.store.data.ProductDetail;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;

import core.otBook.library.otLibrary;

import java.util.HashSet;
import java.util.List;

import unnamed.OTBaseObject;
import unnamed.DownloadManager2;
import unnamed.DocumentProduct;
import unnamed.JsonArray;

public class LibraryHelper implements OTBridgeableObject
{
    private static LibraryHelper instance;
    /**
     * Field initializers run inside the private constructor, so both sets are snapshots taken when
     * instance() first creates the object.
     */
    private HashSet<Long> installedSet = GetAllInstalledProductIds();
    private HashSet<Long> ownedSet = GetAllPurchasedDocuments();

    private OTBridgeObject mBridge = new OTBridgeObject(this);

    public static LibraryHelper instance() {
        if (instance == null) {
            instance = new LibraryHelper();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    private LibraryHelper() {
    }

    public boolean isDownloading(long productId){
        DownloadManager2 download = DownloadManager2.getInstance();
        int status = download.getDownloadStatus(productId);
        // Only these four download-manager statuses count as downloading; any other status returns
        // false.
        return status == 7 || status == 10 || status == 2 || status == 4;
    }

    public void addInstalledProduct(long docId){
        if(!installedSet.contains(docId))
            installedSet.add(docId);
    }

    public void addOwnsProduct(long docId){
        if(!ownedSet.contains(docId))
            ownedSet.add(docId);
    }

    public boolean isInstalled(ProductDetail detail) {
        if (detail == null) {
            return false;
        }

        return isInstalled(detail.getBundleIds(), detail.getProductId());
    }

    public boolean isInstalled(Product product) {
        if (product == null) {
            return false;
        }

        return isInstalled(product.getBundleIds(), product.getProductId());
    }

    public boolean isInstalled(Element element) {
        if (element == null) {
            return false;
        }

        return isInstalled(element.getBundleIds(), element.getProductId());
    }

    /**
     * bundleIds must not be null. When it is non-empty the product id itself is ignored: bundle
     * ids [5, 6] with installed {5} give false, and with {5, 6} give true. When it is empty the
     * product id alone decides.
     */
    private boolean isInstalled(List<Long> bundleIds, Long productId) {
        boolean installed = bundleIds.size() == 0 ? installedSet.contains(productId) : true;
        for (Long bundleId : bundleIds) {
            installed = installed && installedSet.contains(bundleId);
        }

        return installed;
    }

    public boolean isOwned(long docId){
        // Answers from the cached set, so a purchase shows here only once it is in the startup
        // snapshot or was added through addOwnsProduct.
        return ownedSet.contains(docId);
    }

    public HashSet<Long> GetAllInstalledProductIds() 
    {
        HashSet<Long> docIds = new HashSet<Long>();   

        JsonArray documents = (otLibrary.getInstance()).getAllDocuments();

        // With no library documents the installed set starts empty.
        if( documents == null )
        {
            // No documents.
            return docIds;    
        }               

        // Step through books
        for (Object item : documents.items){
            DocumentProduct doc = (DocumentProduct) item;
            // Null entries are skipped; an item of another type fails the cast above with
            // ClassCastException.
            if (doc == null) {
                continue;
            }

            if(doc.isInstalled())
            {
                docIds.add(doc.GetObjectId());    
            }
        }

        return docIds;
    }

    public HashSet<Long> GetAllPurchasedDocuments()
    {
        HashSet<Long> docIds = new HashSet<Long>();

        otLibrary library = otLibrary.getInstance();
        JsonArray documents =  library.filterDocuments(0, document -> ((DocumentProduct) document).isOwned());

        // Step through books
        for (int i=0; i<documents.items.size(); i++)
        {
            docIds.add(((DocumentProduct) documents.get(i)).GetObjectId());
        }

        // Merges store-owned SKUs into the document ids, so documents bought in-app also count as
        // owned.
        List<String> iabProducts = AmazonAndGooglePlayPriceTracker.getInstance().getOwnedProducts();
        for(int i =0; i< iabProducts.size(); i++){
            String productString = iabProducts.get(i);

            // Skips SKUs with the "subscription." prefix, since they name no document.
            if (productString.startsWith("subscription.")) {
                // This is a subscription, so this is not a document
                continue;
            }

            try {
                // Numeric SKUs such as "1234" become the document id 1234; anything else is logged
                // and skipped.
                Long productId = Long.parseLong(productString);
                docIds.add(productId);
            } catch (NumberFormatException nfe) {
                // This is not a Product ID; log this for now
                CrashlyticsDelegate.Companion.log("Couldn't parse product id from item: " + productString);
                CrashlyticsDelegate.Companion.logException(nfe);
                nfe.printStackTrace();
            }
        }

        return docIds;
    }

    public boolean isInAppPurchase(int productId){
        // Ids below 100 return false without checking the owned list.
        if(productId < 100) {
            return false;
        }
        List<String> products = AmazonAndGooglePlayPriceTracker.getInstance().getOwnedProducts();
        // Matches on the decimal string form, so 1234 matches the SKU "1234".
        return products != null && products.contains(String.valueOf(productId));
    }

    @Override
    public void HandleNotification(OTBaseObject sender, String name, OTBaseObject data) {

    }

    @Override
    public OTBridgeObject getCoreBridge() {
        return mBridge;
    }
}
