package unnamed;

import core.otBook.library.otLibrary;

/**
 * A library category row ("categories") under the name the library screens use; the row itself is
 * a LibraryCategory.
 */
public class Category extends LibraryCategory {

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
}
