/*
 * Represents one row of the dict_locations table as related book content. The document comes from
 * the shared library, found by the product id read from the record's source. GetLocation turns the
 * spine columns into an EPUB location anchored at this record's id, and adds a word location when
 * block data exists.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otRelatedContent.items.IRCBookContent;

public class PubDictionaryContent extends AbstractRecord2 implements IRCBookContent {
    public static final LazyValue lazyDefault = new LazyValue(new DbSetupTask(26));
    /**
     * Separate for each record; unlike lazyDefault, it is not shared.
     */
    public final LazyValue htmlFragmentLazy = new LazyValue(new CallbackDispatcher(this, 24));

    public PubDictionaryContent(long j, TrackTimeline trackTimeline) {
        super(j, trackTimeline);
    }

    @Override
    public final DocumentContentItem GetDocument() {
        long productId = ProductIdReader.readProductId(this.source);
        return otLibrary.getInstance().getDocument(productId);
    }

    @Override
    public final String GetHtmlFragment() {
        return (String) this.htmlFragmentLazy.getValue();
    }

    @Override
    public final String GetItemIdentifier() {
        return String.format("otPubDictionaryLocation_%1$d.%2$d", Long.valueOf(ProductIdReader.readProductId(this.source)), Long.valueOf(GetObjectId()));
    }

    @Override
    public final Location2 GetLocation() {
        long spineItemId = GetInt64("spine_item_id");
        // A value of -1 in spine_item_id means the record has no location.
        if (spineItemId == -1) {
            return null;
        }
        long spineItemOffset = GetInt64("spine_item_offset");
        long productId = ProductIdReader.readProductId(this.source);
        // Stored spine ids are one greater than the index used here, so a stored 3 becomes 2.
        otEPubLocation otepublocation = new otEPubLocation(productId, spineItemId - 1, spineItemOffset);
        // For object id 42 the anchor is [data-dict-loc-id='42'].
        otepublocation.setAnchor(TextString.format("[data-dict-loc-id='%1$d']", GetObjectId()));
        // The block column may live in the main table or in the TEMP schema
        boolean hasBlockColumn = SqliteDataContext.ColumnExists(this.mContext, "dict_locations", "block_id");
        // The main schema is checked first and TEMP only when that check fails; if neither has
        // block_id, or block_id is null, the location has no word position.
        if (!(!hasBlockColumn ? SqliteDataContext.ColumnExists(this.mContext, "dict_locations", "block_id", "TEMP") : hasBlockColumn) || IsNull("block_id")) {
            return otepublocation;
        }
        otepublocation.SetWordLocation(otEPubWordLocation.create(productId, GetInt64("block_id"), GetInt64("word_id")));
        return otepublocation;
    }

    @Override
    public final String GetSubtitle() {
        return null;
    }

    @Override
    public final String GetTableName() {
        return "dict_locations";
    }

    @Override
    public final String GetTitle() {
        return null;
    }
}
