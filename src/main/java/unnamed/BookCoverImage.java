/*
 * Finds cover art for library products. loadCover builds a generic cover path under Book_Covers
 * from the product's document type or from a caller prefix, and keeps one BookCoverImage per path
 * in a static store shared by all callers. findCoverFile looks up a product-specific cover file in
 * the settings directory. Each BookCoverImage holds either a file, whose image is decoded on the
 * first getImage call, or an image supplied directly.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.image.otImage;

public final class BookCoverImage extends OTBaseObject {
    /**
     * Keyed by the full cover path string that loadCover builds.
     */
    public static final KeyedStore coverCache = new KeyedStore(BookCoverImage.class);
    public final FileEntry file;
    public otImage image = null;

    public BookCoverImage(FileEntry file) {
        this.file = file;
    }

    public static BookCoverImage loadCover(TextString prefix, long productId) {
        otLibrary lib = otLibrary.getInstance();
        DocumentProduct doc = lib.getDocument(productId);
        boolean missingAudio = doc != null && doc.getDocumentType() == 2;
        boolean missingSet = doc != null && doc.getDocumentType() == 7;
        boolean bookSet = doc != null && doc.isBundle();
        MutableOTString path = new MutableOTString();
        path.appendString("Book_Covers/generic_");
        MutableOTString name;
        // Document types 2 and 7 both map to the missing_audio art, which takes precedence over
        // the bundle art.
        if (missingAudio || missingSet) {
            name = new MutableOTString("missing_audio");
        } else if (bookSet) {
            name = new MutableOTString("bookset");
        } else {
            // For example, the prefix "new testament" gives
            // Book_Covers/generic_new_testament_cover.png.
            name = new MutableOTString(prefix);
            String n2 = name.toCachedString();
            if (n2.contains(" ")) {
                n2 = n2.replace(' ', '_');
                name.setJavaString(n2);
            }
        }
        path.appendBuffer(name);
        path.appendString("_cover");
        path.appendString(".png");
        String name2 = path.buffer.toString();
        BookCoverImage image = (BookCoverImage)coverCache.getValue(name2);
        if (image == null) {
            Directory dir = AppServices.getApplicationData().GetInstallFolder();
            DatabaseFile file = ((FileDirectory) dir).getFile(path.buffer.toString());
            if (file != null)
                image = new BookCoverImage((FileEntry)file);
            // The result is stored even when the file was not found; in that case null is stored
            // and returned.
            coverCache.putValue(path.buffer.toString(), image);
        }
        return image;
    }

    /**
     * Returns null for a null product. A bundle only looks for <id>_stack.png (42_stack.png for id
     * 42) and returns null if that file is absent, with no fallback; other products only look for
     * 42.jpg.
     */
    public static FileEntry findCoverFile(DocumentProduct product) {
        if (product == null)
            return null;
        long productId = product.GetObjectId();
        Directory settings = AppServices.getSettings();
        DatabaseFile file = null;
        if (product.isBundle()) {
            String name = String.format("%1$d_stack.png", productId);
            file = ((FileDirectory) settings).getFile(name);
        }
        if (file == null && !product.isBundle()) {
            String name = String.format("%1$d.jpg", productId);
            file = (FileEntry)((FileDirectory) settings).getFile(name);
        }
        return (FileEntry)file;
    }

    /**
     * Decodes the file on the first call and keeps the result, so later calls return the kept
     * image.
     */
    public final otImage getImage() {
        if (image == null) {
            FileEntry file = this.file;
            if (file != null) {
                image = otImage.ImageFromFile(file, null);
            }
        }
        return image;
    }

    public BookCoverImage(otImage image) {
        file = null;
        this.image = image;
    }
}
