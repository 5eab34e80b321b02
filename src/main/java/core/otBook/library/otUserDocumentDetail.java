package core.otBook.library;

import unnamed.DocumentProduct;
import unnamed.TextString;

/**
 * The library's per-document rows (the documents table of DocumentProduct) under the names the
 * library SQL builders use.
 */
public final class otUserDocumentDetail {

    public static final char[] DISPLAY_IN_LIBRARY_COL_char = "display_in_library\0".toCharArray();

    public static final char[] TABLE_NAME_char = (DocumentProduct.TableName().value + "\0").toCharArray();

    private otUserDocumentDetail() {
    }

    public static TextString TableName() {
        return DocumentProduct.TableName();
    }
}
