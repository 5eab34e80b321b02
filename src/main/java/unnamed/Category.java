package unnamed;

import core.otBook.library.otLibrary;

/**
 * A library category row ("categories") under the name the library screens use; the row itself is
 * a LibraryCategory.
 */
public class Category extends LibraryCategory {
    /** The favourites' category id (the managed documents, as the library's migration names them). */
    public static final long FAVORITES_ID = 2147483647L;

    public Category(long id, otLibrary library) {
        super(id, library);
    }

    public static TextString TableName() {
        return LibraryCategory.TableName();
    }

    /** The category's shown name. */
    public final TextString GetName() {
        return getTitle();
    }

    public final TextString getName() {
        return getTitle();
    }

    /**
     * The category's documents (the favourites category's are the managed documents, in their
     * order); with includeUnavailable false only those available to open.
     */
    public final ItemList getDocuments(boolean includeUnavailable) {
        ItemList retval = new ItemList(DocumentProduct.class);
        JsonArray source = GetObjectId() == FAVORITES_ID && library != null ? library.getFavorites() : getSource();
        if (source != null) {
            for (Object item : source.items) {
                DocumentProduct doc = (DocumentProduct) item;
                if (includeUnavailable || doc.isAvailable()) {
                    retval.add(doc);
                }
            }
        }
        return retval;
    }
}
