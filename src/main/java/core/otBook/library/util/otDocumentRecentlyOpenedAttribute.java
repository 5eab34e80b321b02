package core.otBook.library.util;

/**
 * Per-device "recently opened" rows of the library (recently_opened_attributes: device_id,
 * user_document_detail_id, opened_timestamp) under the names the library SQL builders use.
 */
public final class otDocumentRecentlyOpenedAttribute {

    public static final char[] DEVICE_ID_COL_char = "device_id\0".toCharArray();

    private otDocumentRecentlyOpenedAttribute() {
    }

    public static String TableName() {
        return "recently_opened_attributes";
    }
}
