/*
 * Reads one entry of the table_of_contents table, whose rows form a tree through parent_id, and
 * turns rows into EPUB locations. GetLocation selects spine, block and word columns with the
 * product id from the metadata table, and locationFromRow reads exactly that column order from the
 * first row. getSummary lists this entry's location followed by its children, getId and hasContent
 * count or test for children, and getNextSectionLocation queries the entries after this one that
 * lie outside its subtree.
 */
package unnamed;

import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otData.sql.Sqlite3;

public class TableOfContentsEntry extends AbstractRecord2 implements LocatedTitledItem {
    public static final LazyValue FACTORY = new LazyValue(new SchemaBuilder(5));

    public TableOfContentsEntry(long objectId, TrackTimeline source) {
        super(objectId, source);
    }

    // Number of direct child entries plus one
    @Override
    public final long getId() {
        String where = String.format("%1$s = ?", "parent_id");
        long objectId = this.GetObjectId();
        long childCount = (Long) this.mContext.Query("count(rowid)", "table_of_contents", where, new TypedArrayArgs(Object.class, new Object[]{objectId}), SqliteDataContext.ScalarInt64);
        // The count comes from count(rowid) over rows whose parent_id is this object id, read
        // through ScalarInt64; 3 children give 4.
        return childCount + 1L;
    }

    @Override
    public final Location2 GetLocation() {
        long objectid = this.GetObjectId();
        LazyValue productIdFactory = ProductIdReader.LAZY_PRODUCT_ID;
        TypedArrayArgs args = new TypedArrayArgs(Object.class, new Object[]{objectid});
        // Column order is 0 spine_item_id, 1 spine_item_offset, 2 block_id, 3 word_id, 4 the
        // product id from metadata, the order locationFromRow reads.
        String cols = String.format("%1$s, %2$s, %3$s, %4$s, (SELECT %7$s FROM %5$s WHERE %6$s='%8$s')", "spine_item_id", "spine_item_offset", "block_id", "word_id", "metadata", "key", "value", "product_id");
        String condition = "rowid = ?";

        return (Location2) this.mContext.Query(cols, "table_of_contents", condition, args, new SqlRowMapper(this, 0));
    }

    @Override
    public final String GetTableName() {
        return "table_of_contents";
    }

    @Override
    public final String GetTitle() {
        return this.GetString("title");
    }

    @Override
    public final ObjectArray getSummary() {
        String where = String.format("%1$s = ?", "parent_id");
        ItemList items = new ItemList(LocatedTitledItem.class);
        Location2 location = this.GetLocation();
        // The first element wraps this entry's own location; the child rowids are then passed with
        // the list to CallbackDispatcher2.
        TocSource self = new TocSource(1);
        self.item = location;
        items.add(self);
        DatabaseAccess mContext = this.mContext;
        TypedArrayArgs args = new TypedArrayArgs(Object.class, new Object[]{this.GetObjectId()});
        mContext.Query("rowid", "table_of_contents", where, (ObjectArray) args, (PairCallback) new CallbackDispatcher2(this, items, 15));
        return items.toTypedArray();
    }

    // True when no entry has this one as parent
    @Override
    public final boolean hasContent() {
        String where = String.format("%1$s = ?", "parent_id");
        DatabaseAccess mContext = this.mContext;
        TypedArrayArgs args = new TypedArrayArgs(Object.class, new Object[]{this.GetObjectId()});
        // SqliteDataContext.Any reports whether the rowid query found a row, and that answer is
        // negated.
        return !(Boolean) mContext.Query("rowid", "table_of_contents", where, args, SqliteDataContext.Any);
    }

    /**
     * Returns null for a null cursor or a query with no row.
     */
    public static otEPubLocation locationFromRow(TableOfContentsEntry entry, RowCursor cursor) {
        if (cursor != null) {
            SqliteStatement row = (SqliteStatement) cursor;
            if (row.step()) {
                long productId = Sqlite3.sqlite3_column_int64(row.handle, 4);
                // spine_item_id is stored one above the spine index, so 3 becomes index 2.
                long spineIndex = Sqlite3.sqlite3_column_int64(row.handle, 0) - 1L;
                long spineItemOffset = Sqlite3.sqlite3_column_int64(row.handle, 1);
                otEPubLocation location = new otEPubLocation(productId, spineIndex, spineItemOffset);
                // Column type 5 is SQLITE_NULL: no word position stored
                if (Sqlite3.sqlite3_column_type(row.handle, 2) != Sqlite3.SQLITE_NULL) {
                    // block_id and word_id form the word location.
                    location.SetWordLocation(otEPubWordLocation.create(productId,
                            Sqlite3.sqlite3_column_int64(row.handle, 2), Sqlite3.sqlite3_column_int64(row.handle, 3)));
                }

                SqliteDataContext li = OTBaseObject.asType(entry.mContext, SqliteDataContext.class);
                LazyValue anchorFactory = AnchorRecord.factory;
                // Anchors related to the entry are then queried and handed, together with the
                // location, to CallbackDispatcher.
                li.QueryRelationship(entry, "anchors", "anchor", null, null, null, new CallbackDispatcher(location, 25));

                return location;
            }
        }
        return null;
    }

    public final otEPubWordLocation getNextSectionLocation() {
        LazyValue productIdFactory = ProductIdReader.LAZY_PRODUCT_ID;
        // children(x) gathers every descendant rowid, starting from rows whose parent_id is this
        // id and recursing. The outer query keeps rows after this one by rowid that are not
        // descendants: entry 5 with children 6 and 7 and grandchild 8 leaves rows from 9 on. The
        // id is formatted into the SQL rather than bound, and the product id is column 0 here.
        String sql = String.format("        WITH RECURSIVE children(x) AS (             SELECT %2$s FROM %1$s WHERE %3$s=%10$d             UNION ALL SELECT %1$s.%2$s FROM children,%1$s ON x=%3$s         )         SELECT (SELECT %8$s from %6$s WHERE %7$s='%9$s'),%4$s,%5$s         FROM %1$s         WHERE %2$s>%10$d AND %2$s NOT IN children", "table_of_contents", "rowid", "parent_id", "block_id", "word_id", "metadata", "key", "value", "product_id", Long.valueOf(this.GetObjectId()));
        return (otEPubWordLocation) this.mContext.Query(sql, new SqlRowMapper(this, 1));
    }
}
