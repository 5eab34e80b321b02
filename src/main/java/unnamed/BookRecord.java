/*
 * Represents one row of the vc_books table as a library item and reads everything through the
 * inherited database context, mContext. Its location comes from one vc_books query keyed by the
 * row's object id. Its chapters come from vc_chapters rows in a computed order. Its title comes
 * from a lazily filled cache, falling back to a formatted book name.
 */
package unnamed;

import java.util.Iterator;

public class BookRecord extends AbstractRecord2 implements StringSource {
    public static final LazyValue EMPTY_CACHE = new LazyValue(new DbSetupTask(20));
    public LazyValue cache;

    public BookRecord(long j, TrackTimeline trackTimeline) {
        super(j, trackTimeline);
    }

    @Override
    public final long getId() {
        DatabaseAccess databaseAccess = this.mContext;
        LazyValue chapterCache = ChapterEntity.defaultTitles;
        // Counts the vc_chapters rows associated with this record, so the value returned as the id
        // is a chapter count rather than a row id.
        return databaseAccess.CountAssociated(this, "vc_chapters");
    }

    @Override
    public final Location2 GetLocation() {
        LazyValue lazyValue = ProductIdReader.LAZY_PRODUCT_ID;
        // Selects the position columns plus a subquery that reads product_id from the metadata
        // key/value table, for the vc_books row whose rowid equals this object's id, and casts the
        // query's result to Location2.
        return (Location2) this.mContext.Query(TextString.joinAll(", ", "spine_item_id", "spine_item_offset", "book", "block_id", "word_id", String.format("(SELECT %3$s FROM %1$s WHERE %2$s='%4$s')", "metadata", "key", "value", "product_id")), "vc_books", "rowid = ?", new TypedArrayArgs(Object.class, new Object[]{GetObjectId()}), new DbSetupTask(21));
    }

    @Override
    public final String GetTableName() {
        return "vc_books";
    }

    @Override
    public final String GetTitle() {
        return describe(false);
    }

    @Override
    public final ObjectArray getSummary() {
        LazyValue chapterCache = ChapterEntity.defaultTitles;
        Object[] objArr = {"vc_chapters", "chapter", 220, 222, 221, 223, 224, "metadata", "key", "value", "canonical_forced"};
        LazyValue lazyValue = ProductIdReader.LAZY_PRODUCT_ID;
        // When metadata's canonical_forced value is missing or 0, every chapter sorts by rowid
        // alone. Otherwise kinds 220, 221, 222 and 224 rank 0, kind 223 ranks 255, and any other
        // kind ranks as its own number, with rowid breaking ties. For example, with the flag set,
        // a chapter of kind 223 sorts after one of kind 5.
        String format = String.format("        CASE COALESCE(CAST((SELECT %10$s FROM %8$s WHERE %9$s='%11$s') AS NUMERIC),0)             WHEN 0 THEN 0 /* fallback to ID sort */             ELSE CASE                 WHEN %1$s.%2$s IN(%3$d,%4$d,%5$d,%7$d) THEN 0 /*intro/preface/prolouge always first*/                 WHEN %1$s.%2$s=%6$d THEN 255                     /*end matter always last*/                 ELSE %1$s.%2$s                 END             END,             %1$s.rowid", objArr);
        ItemList itemList = new ItemList(LocatedTitledItem.class);
        Iterator it = this.mContext.Query(this, "vc_chapters", format).iterator();
        while (it.hasNext()) {
            long longValue = (Long) it.next();
            ChapterEntity chapterEntity = new ChapterEntity(longValue, this.source);
            // Each chapter gets its own lazy title cache, supplied from that chapter's location.
            chapterEntity.titleCache = new LazyValue(new LocationSupplier(chapterEntity));
            itemList.add(chapterEntity);
        }
        return itemList.toTypedArray();
    }

    @Override
    public final String describe(boolean skipCache) {
        // skipCache bypasses the cache entirely, and a null from the cache also falls back to
        // formatting the number in the book column.
        String str = skipCache ? null : (String) this.cache.getValue();
        return str == null ? BookNameFormatter.formatBookName((int) GetInt64("book"), false) : str;
    }

    @Override
    public final boolean hasContent() {
        // Content exists only when the book column holds a number that BookNameFormatter accepts
        // as a valid book.
        return BookNameFormatter.isValidBook((int) GetInt64("book"));
    }
}
