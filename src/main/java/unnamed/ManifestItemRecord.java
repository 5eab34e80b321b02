package unnamed;

/**
 * One row of a book's manifest_items table (identifier, href, media_type): a file of the EPUB
 * package.
 */
public class ManifestItemRecord extends AbstractRecord2 implements ResourceItem {
    /** The manifest_items table model, built on first use. */
    public static final LazyValue columns = new LazyValue(new SchemaProvider2(25));

    public ManifestItemRecord(long id, TrackTimeline database) {
        super(id, database);
    }

    @Override
    public String GetTableName() {
        return "manifest_items";
    }

    @Override
    public final String GetIdentifier() {
        return GetString("identifier");
    }

    @Override
    public final String GetMediaType() {
        return GetString("media_type");
    }

    /**
     * True when the item's media type is the given one (media types ignore case).
     */
    @Override
    public final boolean isSupportedMediaType(String mediaType) {
        String own = GetMediaType();
        return own != null && own.equalsIgnoreCase(mediaType);
    }

    @Override
    public final String getHref() {
        return GetString("href");
    }
}
