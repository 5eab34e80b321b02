/*
 * Maps reading locations between this book and the component volumes it is built from, using
 * SQLite tables (components, vc_verses, spine_items, blocks) that link each row to a
 * component_product_id and component_rowid. The rewrite methods turn a component's verse, EPub or
 * word location into one carrying this book's product id, taken from productIdLazy. They call one
 * another for nested locations, so a verse inside an EPub location inside a word location is
 * rewritten too. resolveComponentWordLocation goes the other way, from a block id back to its
 * component's values. The TrackTimeline overrides look up block ids and component columns, or wrap
 * ids in record objects, and a component-change notification for this product drops the caches.
 */
package unnamed;

import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;

import org.apache.commons.lang3.StringUtils;

public final class BookComponent extends SqliteDataContext implements TrackTimeline {

    /**
     * Supplies this book's own product id as a Long. Every rewrite stamps it on its result and
     * HandleNotification compares against it, so it must hold a value before any of them run,
     * because it is unboxed without a null check.
     */
    public LazyValue productIdLazy;

    /**
     * Static, so every instance's GetDataModel returns the value of this one LazyValue.
     */
    public static final LazyValue dataModelLazy = new LazyValue(new SchemaProvider(26));
    @Override
    public final NotificationTableRegistry GetDataModel() {
        return (NotificationTableRegistry) dataModelLazy.getValue();
    }

    @Override
    public final int GetExpectedVersion() {
        return 1;
    }

    public BookComponent(DatabaseFile file) {
        super(file);
    }

    public final int getComponentCount() {
        LazyValue componentModel = ComponentQueryStrings.lazyModel;
        // Returns the row count of the components table, read by the ScalarInt32 reader.
        return (Integer)Query(String.format("select count(*) from %1$s", "components"), SqliteDataContext.ScalarInt32);
    }

    @Override
    public final boolean applyOption(int option, DatabaseSession session) {
        return true;
    }

    /**
     * Returns null for null input, and the same object unchanged when its productId is 0.
     * Otherwise it copies the location, sets this book's product id, rewrites any nested word and
     * EPub locations, and, when rowId is positive, swaps in the matching vc_verses id.
     */
    public final otVerseLocation rewriteVerseLocation(otVerseLocation verseLocation) {
        if(verseLocation == null) {
            return null;
        }

        long productId = verseLocation.productId;
        if(productId == 0) {
            return verseLocation;
        }

        otEPubWordLocation epubWordLocation = (verseLocation.wordLocation != null) ? verseLocation.GetWordLocation() : null;
        long componentRowId = verseLocation.rowId;
        otEPubLocation epubLocation = (verseLocation.baseLocation != null) ? verseLocation.GetEPubLocation() : null;

        otVerseLocation rewrittenLocation = otVerseLocation.Copy(verseLocation);
        rewrittenLocation.SetProductId(((Long)productIdLazy.getValue()).longValue());

        if(epubWordLocation != null) {
            rewrittenLocation.SetWordLocation(rewriteWordLocation(epubWordLocation));
        }

        if(epubLocation != null) {
            rewrittenLocation.SetEPubLocation(rewriteEPubLocation(epubLocation));
        }

        if(componentRowId > 0) {
            LazyValue verseModel = VerseItem.lazyCache;
            // Example: productId 5 and component row 12 select the vc_verses id whose
            // component_product_id is 5 and component_rowid is 12. Both numbers are formatted into
            // the SQL text with %d.
            rewrittenLocation.rowId = ((Long)Query(String.format("SELECT id FROM %1$s WHERE %2$s = %3$d AND %4$s = %5$d", "vc_verses", "component_product_id", productId, "component_rowid", componentRowId), SqliteDataContext.ScalarInt64));
        }

        TextString documentPath = verseLocation.anchor;
        if(documentPath != null) {
            rewrittenLocation.setAnchor(documentPath);
        }

        return rewrittenLocation;
    }

    /**
     * Treats spineIndex as zero-based and the stored component_rowid as one-based, and reverses
     * this for the result. Example: spineIndex 3 of product 7 looks up component_rowid 4; if that
     * row's id is 42, the new location gets spine index 41 with the same offset and anchor.
     * Returns null when the lookup yields 0.
     */
    public final otEPubLocation rewriteEPubLocation(otEPubLocation epubLocation) {
        LazyValue spineModel = SpineItem.bookTableLazy;
        long productId = epubLocation.productId;
        long componentRowId = epubLocation.spineIndex;
        long spineId =  ((Long) Query(String.format("SELECT id FROM %1$s WHERE %2$s = %3$d AND %4$s = %5$d", "spine_items", "component_product_id", productId, "component_rowid", componentRowId+1), SqliteDataContext.ScalarInt64));
        if(spineId == 0) {
            return null;
        }

        long targetProductId = ((Long)productIdLazy.getValue()).longValue();
        TextString documentPath = epubLocation.anchor;
        otEPubLocation rewritedLocation = new otEPubLocation(targetProductId, (spineId-1), epubLocation.spineItemOffset);
        rewritedLocation.setAnchor(documentPath);
        if(epubLocation.wordLocation != null) {
            rewritedLocation.SetWordLocation(rewriteWordLocation(epubLocation.GetWordLocation()));
        }

        // The nested verse goes through rewriteVerseLocation, so it also gets this book's product
        // id or keeps a product id of 0.
        if(epubLocation.HasVerseLocation()) {
            rewritedLocation.SetVerseLocation(rewriteVerseLocation(epubLocation.GetVerseLocation()));
        }

        return rewritedLocation;

    }

    /**
     * Selects id and hash from the blocks row matching the word location's product id and spine
     * item id, which are passed as bound arguments. EPubWordLocationReader then builds the result
     * from this book's product id and the original word offset and anchor. Returns null for null
     * input, or when the reader yields null, and skips the nested rewrites in that case.
     */
    public final otEPubWordLocation rewriteWordLocation(otEPubWordLocation wordLocation) {
        if(wordLocation == null) {
            return null;
        }

        String whereFormat = TextString.joinAll(",", "id", "hash");
        String table = "blocks";
        String whereClause = String.format("%1$s = ? AND %2$s = ?", "component_product_id", "component_rowid");
        LazyValue blockSchema = EPubBlockLocation.blockQueryLazy;

        long componentRowId = wordLocation.getSpineItemId();
        long wordOffset = wordLocation.wordOffset;
        long componentProductId = wordLocation.productId;

        Object[] whereArgs = {componentProductId, componentRowId};
        otEPubWordLocation rewrittenWordLocation = (otEPubWordLocation)Query(whereFormat, table, whereClause, new TypedArrayArgs(Object.class, whereArgs), new EPubWordLocationReader(((Long)productIdLazy.getValue()).longValue(), wordOffset, wordLocation.anchor));
        if(rewrittenWordLocation == null) {
            return rewrittenWordLocation;
        }

        if(wordLocation.HasVerseLocation()) {
            rewrittenWordLocation.SetVerseLocation(rewriteVerseLocation(wordLocation.GetVerseLocation()));
        }

        // rewriteEPubLocation can return null when no spine item matches, and that null is set on
        // the result as is.
        if(wordLocation.epubLocation != null) {
            otEPubLocation rewrittenEPubLocation = wordLocation.GetEPubLocation();
            if(rewrittenEPubLocation != null) {
                rewrittenWordLocation.SetEPubLocation(rewriteEPubLocation(rewrittenEPubLocation));
            }
        }
        return rewrittenWordLocation;
    }

    /**
     * The reverse of rewriteWordLocation. The input's spine item id is used as a blocks id, and
     * that row's component_product_id, component_rowid and hash go to LocationQueryHandler
     * together with the original word offset and anchor. Returns null for null input.
     */
    public final otEPubWordLocation resolveComponentWordLocation(otEPubWordLocation wordLocation) {
        if(wordLocation == null) {
            return null;
        }

        String whereFormat = TextString.joinAll(",", "component_product_id", "component_rowid", "hash");
        LazyValue blockSchema = EPubBlockLocation.blockQueryLazy;

        long blockId = wordLocation.getSpineItemId();

        String table = "blocks";
        String whereClause = "id = ?";
        Object[] whereArgs = {blockId};
        return (otEPubWordLocation)Query(whereFormat, table, whereClause, new TypedArrayArgs(Object.class, whereArgs), new LocationQueryHandler(wordLocation.wordOffset, wordLocation.anchor, 2));

    }

    /** The component product that holds the block with this spine item id (its component_product_id); 0 when there is no such block. */
    public final long getProductIdForSpineItem(long spineItemId) {
        // A probe word location built around spineItemId carries it into the blocks lookup, with 0
        // for its other arguments.
        otEPubWordLocation location = resolveComponentWordLocation(otEPubWordLocation.create(0L, spineItemId, 0L));
        return location == null ? 0L : location.productId;
    }

    /** The callers' names for resolveComponentWordLocation: the component volume's word location of a book word location. */
    public final otEPubWordLocation locationFor(otEPubWordLocation wordLocation) { return resolveComponentWordLocation(wordLocation); }
    public final otEPubWordLocation mapWordLocation(otEPubWordLocation wordLocation) { return resolveComponentWordLocation(wordLocation); }
    public final otEPubWordLocation findWordLocation(otEPubWordLocation wordLocation) { return resolveComponentWordLocation(wordLocation); }

    @Override
    public final long getDurationBetween(long startRowId, long endRowId) {
        long toRowId = startRowId;
        LazyValue blockSchema = EPubBlockLocation.blockQueryLazy;
        String whereComponent = String.format("SELECT id FROM %1$s WHERE %2$s = ? AND %3$s = ?", "blocks", "component_rowid", "component_product_id");
        Object[] whereArgs = {startRowId, endRowId};
        long toS = ((Long)Query(whereComponent, new TypedArrayArgs(Object.class, whereArgs), SqliteDataContext.ScalarInt64)).longValue();
        if(toS > 0) {
            toRowId = toS;
        }
        return toRowId;
    }

    @Override
    public final long getOffsetFor(long rowId) {
        LazyValue blockSchema = EPubBlockLocation.blockQueryLazy;
        String whereComponent = String.format("SELECT %1$s FROM %2$s WHERE id = ?", "component_product_id", "blocks");
        Object[] whereArgs = {rowId};
        long offset = ((Long)Query(whereComponent, new TypedArrayArgs(Object.class, whereArgs), SqliteDataContext.ScalarInt64)).longValue();
        if(offset > 0) {
            return offset;
        }
        return -1;
    }

    @Override
    public final long getPositionAt(long rowId) {
        LazyValue blockSchema = EPubBlockLocation.blockQueryLazy;
        String whereComponent = String.format("SELECT %1$s FROM %2$s WHERE id = ?", "component_rowid", "blocks");
        Object[] whereArgs = {rowId};
        long offset = ((Long)Query(whereComponent, new TypedArrayArgs(Object.class, whereArgs), SqliteDataContext.ScalarInt64)).longValue();
        if(offset > 0) {
            return offset;
        }
        return -1;
    }

    /**
     * This method and the next two only wrap the given value with this context in a record object.
     * They run no query here.
     */
    @Override
    public final TableOfContentsEntry getSampleAt(long offset) {
        return new TableOfContentsEntry(offset, this);
    }
    @Override
    public final SpineItem getRange(long frameOffset) {
        return new SpineItem(frameOffset, this);
    }
    @Override
    public final EPubBlockLocation getTail(long componentProductId) {
        return new EPubBlockLocation(componentProductId, this);
    }
    /**
     * Returns the block with the smallest id for a component product, or null when the query
     * yields no positive id.
     */
    @Override
    public final EPubBlockLocation getWindow(long componentProductId) {

        EPubBlockLocation location = null;
        LazyValue blockSchema = EPubBlockLocation.blockQueryLazy;
        String whereComponent = String.format("SELECT id FROM %1$s WHERE %2$s = ? ORDER BY id ASC LIMIT 1", "blocks", "component_product_id");
        Object[] whereArgs = {componentProductId};
        long min = ((Long)Query(whereComponent, new TypedArrayArgs(Object.class, whereArgs), SqliteDataContext.ScalarInt64)).longValue();

        if(min > 0) {
            location = new EPubBlockLocation(min, this);
        }

        return location;
    }

    /**
     * Counterpart of getWindow that takes the largest id instead.
     */
    @Override
    public final EPubBlockLocation getSegment(long componentProductId) {

        EPubBlockLocation location = null;
        LazyValue blockSchema = EPubBlockLocation.blockQueryLazy;
        String whereComponent = String.format("SELECT id FROM %1$s WHERE %2$s = ? ORDER BY id DESC LIMIT 1", "blocks", "component_product_id");
        Object[] whereArgs = {componentProductId};
        long max = ((Long)Query(whereComponent, new TypedArrayArgs(Object.class, whereArgs), SqliteDataContext.ScalarInt64)).longValue();

        if(max > 0) {
            location = new EPubBlockLocation(max, this);
        }

        return location;
    }

    @Override
    public final ManifestItemRecord getFrame(long id) {
        return new LocatedRecord(id, this);
    }

    @Override
    public final AnchorRecord getChunk(long id) {
        return new ReferenceRecord(id, this);
    }

    @Override
    public final RelatedContentMediaRepository getBlock(long id) {
        return new RelatedContentMediaRepository(id, this);
    }

    /**
     * Track selection has no effect on this context.
     */
    @Override
    public final void selectTrack(int track) {

    }

    /**
     * Acts only on the book_set_component_changed tag, after the base handling has run. The
     * reference check catches the same string instance, and StringUtils.equals catches equal
     * strings. Caches are dropped only when the parameter is a TimedRange whose offset equals this
     * book's product id.
     */
    @Override
    public final void HandleNotification(OTBaseObject sender, String tag, OTBaseObject parameter) {
        super.HandleNotification(sender, tag, parameter);

        if(tag == "book_set_component_changed" || StringUtils.equals(tag, "book_set_component_changed")) {
            TimedRange timedRange = OTBaseObject.asType(parameter, TimedRange.class);
            if(timedRange != null) {
                final long p_ComponentProductID = timedRange.offset;
                if(p_ComponentProductID == ((Long)productIdLazy.getValue()).longValue()) {
                    DropCaches();
                }

            }
        }
    }
}
