/*
 * Gives a category and a collection one shape, exposing a title and a document list from whichever
 * of the two it wraps.
 */
package quabevio.melvovio.fragments.library.data;

import unnamed.DocumentProduct;
import unnamed.DocumentCategory;
import unnamed.DocumentCollection;
import unnamed.DocumentList;

public class LibraryCategory {

    private DocumentCategory mCategory;
    private DocumentCollection mCollection;

    public LibraryCategory(DocumentCategory category) {
        mCategory = category;
    }

    public LibraryCategory(DocumentCollection collection) {
        mCollection = collection;
    }

    /**
     * Each constructor sets just one backing field, and the category is checked first. Null comes
     * back if neither field is set, as when a constructor received null.
     */
    public String getTitle() {
        if (mCategory != null) {
            return mCategory.getInfo().title;
        } else if (mCollection != null) {
            return mCollection.getInfo().title;
        }

        return null;
    }

    public DocumentList<DocumentProduct> getDocuments() {
        if (mCategory != null) {
            return mCategory.getDocuments();
        } else if (mCollection != null) {
            return mCollection.getDocuments();
        }

        return null;
    }
}
