/*
 * Supplies a decrypting stream for one resource of one book. createBook looks up the book's
 * purchase info in the library singleton, finds the item by resourceKey, opens its content stream,
 * and pairs it with the product file the DRM manager loads for the same book id. Any missing step
 * yields null.
 */
package unnamed;

import core.otBook.library.drm.DRMManager;
import core.otBook.library.otLibrary;
import core.otFoundation.exception.otArgumentNullException;

public final class DrmResourceHolder
extends BookProvider {
    public final otLibrary library;
    public final long bookId;
    public final String resourceKey;

    public DrmResourceHolder(long l, String string) {
        otLibrary otLibrary2 = otLibrary.getInstance();
        if (otLibrary2 != null) {
            this.library = otLibrary2;
            this.bookId = l;
            this.resourceKey = string;
            return;
        }
        // Only a null library singleton throws, and the exception names the argument
        // resourceProvider.
        throw new otArgumentNullException("resourceProvider");
    }

    @Override
    public final DecryptingStream createBook() {
        ProductContext productContext = this.library.getPurchaseInfo(this.bookId);
        if (productContext != null) {
            PublicationContainer book = productContext.getBook();
            ResourceItem item = book == null ? null : book.getItem(this.resourceKey);
            ByteStream2 stream = item == null ? null : productContext.openContentStream(item);
            if (stream != null) {
                ByteBuffer2 productFile = DRMManager.getInstance().loadProductFile(this.bookId);
                return new DecryptingStream(stream, productFile);
            }
        }
        return null;
    }
}
