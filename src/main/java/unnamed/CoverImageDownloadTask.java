/*
 * Downloads a product's cover image into the settings directory and, once a cover file can be
 * found for that product, tells the library that the product changed. coverId picks the product.
 * library must be set before doTask runs: lookups use the shared otLibrary instance, but the
 * change notice goes through that field.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.logging.otLogger;

public final class CoverImageDownloadTask
        extends OTBaseObject
        implements Task2 {
    public otLibrary library;
    public long coverId;

    @Override
    public final String TaskName() {
        return "com.melvovio.library.cover_image_download";
    }

    @Override
    public final void doTask(CancellationToken token) {
        otLibrary library = otLibrary.getInstance();
        long docId = this.coverId;
        ProductComponentList bookSetRef = library.getCollection(docId);
        // A product whose collection exists with an orderIndex other than 3 gets the stacked PNG;
        // all others get the plain JPG. For coverId 42 that is 42_stack.png or 42.jpg under
        // /images/covers/.
        boolean stackable = bookSetRef == null ? false : bookSetRef.orderIndex != 3;
        String url;
        String fileName;
        // the covers' host, or the store.server setting that points it at another server
        String cdn = ServiceUrls.serverUrl("store.server", "cdn.", "bookstore.example");
        if (stackable) {
            url = String.format("%2$s/images/covers/%1$d_stack.png", docId, cdn);
            fileName = String.format("%1$d_stack.png", docId);
        } else {
            url = String.format("%2$s/images/covers/%1$d.jpg", docId, cdn);
            fileName = String.format("%1$d.jpg", docId);
        }

        Directory topFolder = AppServices.getSettings();
        RequestAuthenticator request = new RequestAuthenticator(HttpMethod.GET, url, 0);
        FileDownloadTask task = new FileDownloadTask();
        task.session = request;
        task.folder = topFolder;
        task.destinationName = fileName;
        BookCoverImage image = null;
        // The download's own outcome is not checked; success is judged afterwards by whether a
        // cover file can be found for the document.
        task.runDownload(token, null);

        KeyedStore coverCache = BookCoverImage.coverCache;
        DocumentProduct document = otLibrary.getInstance().getDocument(docId);
        if (document != null) {
            FileEntry fileEntry = BookCoverImage.findCoverFile(document);
            if (fileEntry != null) {
                document.GetObjectId();
                image = new BookCoverImage(fileEntry);
            }
        }

        // The notice carries a one-element set holding the product id; without a document or a
        // cover file, only a warning is logged.
        if (image != null) {
            Long[] objects = new Long[0];
            JsonSet bookSetChanged = new JsonSet(objects);
            bookSetChanged.add(docId);
            this.library.notifyLibraryChange(24, true, bookSetChanged);
        } else {
            otLogger.Instance().LogWarning(String.format("Failed to create cover image for %d", docId));
        }
    }
}
