package unnamed;

/**
 * Maps ids of the old (pre managed data) library tables to product ids.
 */
public final class IdResolver {
    private IdResolver() {
    }

    /**
     * A user_document_details id with no row of its own: the old library keyed a document's detail
     * by its document id, and a document's product id is its document id (otDocument.GetProductId).
     */
    public static long resolveProductId(long detailId) {
        return detailId;
    }

    /** The document id of a product: the same number, as resolveProductId says. */
    public static long getDocumentId(long productId) {
        return productId;
    }
}
