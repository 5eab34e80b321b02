package unnamed;

/**
 * A store category: its id (whose list the store serves at getBaseUrl()) and the type code a link
 * names it by.
 */
public final class StoreCategory extends OTBaseObject {

    private final long id;
    private final String code;

    StoreCategory(long id, String code) {
        this.id = id;
        this.code = code;
    }

    /** The category named by a link's type code; its id is not known (-1). */
    public static StoreCategory fromCode(String code) {
        return new StoreCategory(-1, code);
    }

    /** The address of the category's store list. */
    public String getBaseUrl() {
        return ServiceUrls.getCategoryUrl(id);
    }
}
