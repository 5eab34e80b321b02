package core.otBook.library.file;

import unnamed.DocumentFileRecord;

/**
 * The library's file rows (the product_files table of DocumentFileRecord) under the names the
 * library SQL builders use.
 */
public final class otLibraryFile {

    public static final char[] DOCUMENT_ID_COL_char = "product_id\0".toCharArray();
    public static final char[] FILE_TYPE_COL_char = "file_type\0".toCharArray();

    /** The file type of a document's main text file (the record otLibrary reads as a LibraryEntry). */
    public static final int PDB_FILE_TYPE = 5;

    private otLibraryFile() {
    }

    public static String TableName() {
        return DocumentFileRecord.TableName().value;
    }
}
