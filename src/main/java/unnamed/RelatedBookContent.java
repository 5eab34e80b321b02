/*
 * Represents one related-content book reference stored in rc_content_book_refs, reading its
 * caption and subtitle columns by name and placing it in an EPUB. The product id comes from the
 * source timeline through ProductIdReader and feeds both the library document lookup and the item
 * identifier. GetLocation fetches the row's spine and word position plus the product id from the
 * metadata table, and its EPubLocationReader2 callback supplies the returned Location2.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otRelatedContent.items.IRCBookContent;

public class RelatedBookContent extends RcContentItem implements IRCBookContent {

    public static final LazyValue htmlFragmentFactory = new LazyValue(new DbSetupTask(19));
    public LazyValue htmlFragment;

    public RelatedBookContent(long objectId, TrackTimeline source) {
        super(objectId, source);
    }

    @Override
    public final String GetHtmlFragment() {
        // Returns the lazily computed value of htmlFragment, which has to be assigned before this
        // is called.
        return (String) this.htmlFragment.getValue();
    }

    @Override
    public final String GetSubtitle() {
        return GetString("subtitle");
    }

    @Override
    public final String GetTitle() {
        return GetString("caption");
    }

    @Override
    public final String GetItemIdentifier() {
        long productId = ProductIdReader.readProductId(this.source);
        BookLocation locationInfo = OTBaseObject.asType(GetLocation(), BookLocation.class);
        otEPubLocation start = null;
        otEPubWordLocation otepublocation = locationInfo == null ? null : locationInfo.getWordLocation();

        // Identifier forms in order of preference: word position, then physical spine position,
        // then product only. Product 42, spine item 7 and word offset 130 give
        // otPubBookContent_42.7.130.
        if (otepublocation != null) {
            return String.format("otPubBookContent_%1$d.%2$d.%3$d", Long.valueOf(productId), Long.valueOf(otepublocation.getSpineItemId()), Long.valueOf(otepublocation.wordOffset));
        }

        if (locationInfo != null)
            start = locationInfo.getPhysicalLocation();
        if (start != null) {
            return String.format("otPubBookContent_phys_%1$d.%2$d.%3$d", Long.valueOf(productId), Long.valueOf(start.spineIndex), Long.valueOf(start.spineItemOffset));
        }
        return String.format("otPubBookContent_unknwown_%1$d", Long.valueOf(productId));
    }

    @Override
    public final Location2 GetLocation() {
        long objectid = this.GetObjectId();
        LazyValue productIdFactory = ProductIdReader.LAZY_PRODUCT_ID;
        TypedArrayArgs args = new TypedArrayArgs(Object.class,
                new Object[]{objectid});
        // Expands to (SELECT value FROM metadata WHERE key='product_id'), start_spine_item_id,
        // start_spine_item_offset, block_id, word_id, read from the single row whose rowid is this
        // item's object id.
        String cols = String.format("(SELECT %5$s FROM %3$s WHERE %4$s='%6$s'), %1$s, %2$s, %7$s, %8$s", "start_spine_item_id",
                "start_spine_item_offset", "metadata", "key", "value", "product_id", "block_id",
                "word_id");
        String condition = "rowid = ?";

        return (Location2) this.mContext.Query(cols, "rc_content_book_refs", condition, args, new EPubLocationReader2(objectid, 5));
    }

    @Override
    public final DocumentProduct GetDocument() {
        long productId = ProductIdReader.readProductId(this.source);
        return otLibrary.getInstance().getDocument(productId);
    }

    @Override
    public final String GetTableName() { return "rc_content_book_refs"; }
}
