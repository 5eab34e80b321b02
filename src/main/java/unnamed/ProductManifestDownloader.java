/*
 * Background task that posts a download request for a set of product ids and turns a returned
 * documents XML element into download entries keyed by document id. doTask builds a form body and
 * sends it asynchronously with a dispatcher bound to this task as callback. Given a documents
 * element, parseDocuments stores documents that have content by id. It keeps the first document
 * that holds only manifest downloads as a template. It then gives each stored document its own
 * copy of that template's first download.
 */
package unnamed;

import core.otFoundation.tasks.otAsyncTask;
import core.otFoundation.xml.sax2.nodes.otXmlElement;

public class ProductManifestDownloader extends otAsyncTask
{
    public final ObjectList productIds;
    public final TextString sourceKey;
    public final boolean includeAll;
    public final KeyedStore documentsById;
    public CallbackDispatcher callback;

    public ProductManifestDownloader(ObjectList productIds, String sourceKey, boolean includeAll) {
        super();
        this.sourceKey = new TextString(sourceKey);
        this.productIds = productIds;
        this.includeAll = includeAll;
        // The store holds DownloadFinishedEvent values, the type parseDocuments builds from each
        // document element.
        this.documentsById = new KeyedStore(DownloadFinishedEvent.class);
    }

    @Override
    public final void doTask(CancellationToken token) {
        FormPostBody body = new FormPostBody(true);
        // Clearing first makes each run start from an empty store, so documents from an earlier
        // run are not mixed in.
        documentsById.Clear();

        // Adds the manifestVersion form field with the value 2.
        body.addLongParam(2L, "manifestVersion");

        MeteredRequestSender sender = new MeteredRequestSender();
        RequestAuthenticator request = new RequestAuthenticator(HttpMethod.POST, buildUrl(), 1);
        request.setBody(body);

        // The dispatcher in mode 15, bound to this task, is the callback handed to the async send.
        CallbackDispatcher c = new CallbackDispatcher(this, 15);
        sender.executeAsync(request, c);
    }

    public final void parseDocuments(otXmlElement root) {
        // Any root other than documents is ignored and leaves the store as it is.
        if (!root.IsTagNamed("documents")) {
            return;
        }

        ObjectList children = root.GetChildren();
        int count = children.Length();
        DownloadFinishedEvent firstDoc = null;

        for (int i = 0; i < count; ++i) {
            otXmlElement child = OTBaseObject.asType(children.get(i), otXmlElement.class);
            if (child == null || !child.IsTagNamed("document")) {
                continue;
            }

            DownloadFinishedEvent doc = new DownloadFinishedEvent(child);

            // A document without products is stored as it is; the first one seen for an id wins,
            // and later ones with the same id are dropped.
            if (doc.products == null || doc.products.items.size() == 0) {
                if (!documentsById.map.containsKey(doc.id)) {
                    documentsById.putValue(doc.id, doc);
                }
            } else {
                boolean hasNonManifest = false;
                int pCount = doc.products.items.size();
                for (int j = 0; j < pCount; ++j) {
                    LibraryDownload prod = (LibraryDownload) doc.products.get(j);
                    // Any single product whose manifest name is not manifest marks the document as
                    // one with content.
                    if (!prod.getManifestName().equalsString("manifest", true)) {
                        hasNonManifest = true;
                        break;
                    }
                }
                if (!hasNonManifest) {
                    // A document holding only manifest downloads supplies the template download
                    if (firstDoc == null) {
                        firstDoc = doc;
                    }
                } else if (!documentsById.map.containsKey(doc.id)) {
                    documentsById.putValue(doc.id, doc);
                }
            }
        }

        // With no template, or a template without products, the stored documents are left
        // untouched.
        if (firstDoc != null) {
            if (firstDoc.products != null) {
                 if (firstDoc.products.items.size() > 0) {
                    // Only the template's first product is copied, even when it holds more.
                    LibraryDownload manifestProduct = (LibraryDownload) firstDoc.products.get(0L);
                    for (Long docId : (Iterable<Long>) documentsById) {
                        DownloadFinishedEvent doc = (DownloadFinishedEvent) documentsById.getValue(docId);
                        if (doc == null) {
                            continue;
                        }

                        // Copying field by field into a fresh object gives each document its own
                        // download instead of one shared instance.
                        LibraryDownload newDownload = new LibraryDownload();
                        newDownload.title = manifestProduct.title;
                        newDownload.requestBody = manifestProduct.requestBody;
                        newDownload.fileInfo = manifestProduct.fileInfo;
                        newDownload.pendingText = manifestProduct.pendingText;
                        newDownload.state = manifestProduct.state;
                        newDownload.productId = manifestProduct.productId;
                        newDownload.manifestName = manifestProduct.manifestName;
                        newDownload.bytesDownloaded = manifestProduct.bytesDownloaded;
                        newDownload.bytesTotal = manifestProduct.bytesTotal;
                        newDownload.startTimeMillis = manifestProduct.startTimeMillis;
                        newDownload.displayName = manifestProduct.displayName;

                        long productId = doc.id;
                        // The copied productId is overwritten with the target document's id under
                        // the download's lock; for example, template id 500 copied into document
                        // 42 ends up as 42.
                        synchronized (newDownload.lock) {
                            newDownload.productId = productId;
                        }

                        // A document stored with no product list gets a new one here before the
                        // copy is added.
                        if (doc.products == null) {
                            doc.products = new JsonArray();
                        }
                        doc.products.addItem(newDownload);
                    }
                }
            }
        }
    }

    // Builds the product download URL for the requested product ids
    public String buildUrl() {
        // The joined ids are formatted into the path segment after a leading slash.
        return ServiceUrls.buildUrl("www.", "store-host.example", "/store/br5/app/in-app/xml/download_products", String.format("/%1$s", TextString.joinLongs(productIds)));
    }
}
