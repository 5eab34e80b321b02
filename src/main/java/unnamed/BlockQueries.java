/*
 * Answers SQLite queries over a book's blocks and spine_items tables. It finds single blocks by
 * rowid, hash or position, lists block ids in a range, counts words between two word locations,
 * steps to adjacent words and walks to a search block. Instance methods cast the database field to
 * SqliteDataContext, and the static methods take their data context as an argument. Multi-block
 * queries on the blocks table stay within blocks whose spine item shares the getDefaultTitle()
 * column value of the starting block's spine item.
 */
package unnamed;

import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otFoundation.math.otMath;

import org.apache.commons.lang3.StringUtils;

public final class BlockQueries extends OTBaseObject {
    public TrackTimeline database;
    public LazyValue spineTable;

    public final EPubBlockLocation getBlockById(long offset) {
        TrackTimeline database = this.database;
        DbSetupTask blockSchema = EPubBlockLocation.rowMapper;
        HashCountQuery mapper = new HashCountQuery(this, 2);
        return (EPubBlockLocation) ((SqliteDataContext) database).GetEntity("blocks", offset, mapper);
    }

    public final EPubBlockLocation getBlockByHash(String hash) {
        TrackTimeline database = this.database;
        DbSetupTask blockSchema = EPubBlockLocation.rowMapper;
        // Only the hash goes through a ? placeholder, so it is bound as data; numeric ids in the
        // other queries are formatted in with %d.
        String where = String.format("%1$s = ?", "hash");
        Object[] args = {hash};
        TypedArrayArgs argList = new TypedArrayArgs(Object.class, args);
        HashCountQuery mapper = new HashCountQuery(this, 3);
        return (EPubBlockLocation) ((SqliteDataContext) database).GetEntity("blocks", where, argList, mapper);
    }

    public final ObjectArray findBlockIds(long fromId, long toId) {
        DbSetupTask blockSchema = EPubBlockLocation.rowMapper;
        // Returns rowids from fromId to toId inclusive that lie in the same getDefaultTitle()
        // group as block fromId. For 40 to 45, with 40 to 43 in one group and 44 and 45 in
        // another, the result is 40 to 43. If fromId is greater than toId, no rows come back.
        String query = String.format("SELECT %1$s.rowid FROM %1$s LEFT JOIN %2$s ON %2$s.rowid = %1$s.%3$s         WHERE %1$s.rowid BETWEEN %5$d AND %6$d AND %2$s.%4$s = (SELECT %4$s FROM %2$s LEFT JOIN %1$s ON %2$s.rowid = %1$s.%3$s WHERE %1$s.rowid = %5$d)",
                "blocks", "spine_items", "spine_item_id", SpineItem.getDefaultTitle(), Long.valueOf(fromId), Long.valueOf(toId));
        return (ObjectArray) ((SqliteDataContext) this.database).Query(query, new HashCountQuery(this, 0));
    }

    /**
     * Counts words from fromLoc to toLoc, both ends inclusive, by summing wordCountCol over rows
     * whose rowid lies between the two spine item ids. The result is negative when toLoc comes
     * before fromLoc. Both locations are cast to otEPubWordLocation.
     */
    public static long sumWordCount(DatabaseAccess db, String table, String wordCountCol, Location3 fromLoc, Location3 toLoc) {
        otEPubWordLocation from = (otEPubWordLocation) fromLoc;
        long spineId1 = from.getSpineItemId();
        long wordPos1 = otMath.max(from.wordOffset, 0L);
        otEPubWordLocation to = (otEPubWordLocation) toLoc;
        long spineId2 = to.getSpineItemId();
        long wordPos2 = to.wordOffset;

        // The CASE strings below are formatted while from2 still equals table, so they keep naming
        // table.rowid after from2 becomes a join.
        String select, where, from2 = table;

        // same spine item query
        if (spineId1 == spineId2) {
            // Words 10 to 14 in one spine item give 14 - 10 + 1 = 5.
            select = String.format("%1$d - %2$d +1", wordPos2, wordPos1);
            where = String.format("rowid = %1$d", spineId1);
        }

        // spine1 < spine2
        else if (spineId1 < spineId2) {
            // The first item counts from wordPos1 to its end, middle items count in full, and the
            // last item counts words 0 to wordPos2. Take 100 words starting at 40, a 50-word
            // middle item and wordPos2 9: 60 + 50 + 10 = 120.
            select = String.format("SUM(CASE %6$s.rowid             WHEN %1$d THEN %5$s-%2$d             WHEN %3$d THEN %4$d +1  /*adding here addresses end of spine*/             ELSE %5$s END)",
                    spineId1, wordPos1, spineId2, wordPos2, wordCountCol, from2);
            where = String.format("%1$s.rowid BETWEEN %2$d AND %3$d", from2, spineId1, spineId2);
        }

        // spine1 > spine2
        else {
            // Mirrors the forward sum with the sign flipped. Spine 5 word 9 back to spine 3 word
            // 40 gives -9 - 50 - (100 - 40) - 1 = -120, and BETWEEN takes the lower id first.
            select = String.format("SUM(CASE %6$s.rowid             WHEN %1$d THEN -%2$d             WHEN %3$d THEN -(%5$s-%4$d) -1             ELSE -%5$s END)",
                    spineId1, wordPos1, spineId2, wordPos2, wordCountCol, from2);
            where = String.format("%1$s.rowid BETWEEN %3$d AND %2$d", from2, spineId1, spineId2);
        }

        // Only the blocks table is narrowed, by joining spine_items and keeping the
        // getDefaultTitle() group of block spineId1. Other tables are summed over the plain rowid
        // range.
        if (spineId1 != spineId2) {
            DbSetupTask blockSchema = EPubBlockLocation.rowMapper;
            if ("blocks" == table || StringUtils.equals(table, "blocks")) {
                LazyValue spineTable = SpineItem.bookTableLazy;
                from2 = String.format("%1$s LEFT JOIN %2$s ON %1$s.%3$s = %2$s.rowid",
                        "blocks", "spine_items", "spine_item_id");
                where = String.format("%1$s AND %2$s.%3$s = (SELECT %3$s FROM %2$s LEFT JOIN %4$s ON %4$s.%5$s = %2$s.rowid WHERE %4$s.rowid = %6$d)",
                        where, "spine_items", SpineItem.getDefaultTitle(), "blocks", "spine_item_id", spineId1);
            }
        }

        return (Long) db.Query(select, from2, where, null, SqliteDataContext.ScalarInt64);
    }

    public final long sumWordCountBetween(Location3 from, Location3 to) {
        TrackTimeline database = this.database;
        DbSetupTask blockSchema = EPubBlockLocation.rowMapper;
        return sumWordCount(database, "blocks", "word_count", from, to);
    }

    public final EPubBlockLocation getBlockAtOffset(otEPubLocation offset) {
        if (offset == null) {
            return null;
        }

        long spineItemId = offset.spineIndex + 1L;
        // Takes the highest rowid in that spine item whose spine_item_offset is at or before the
        // offset. With rowids 7, 8, 9 at offsets 0, 120, 300, offset 200 gives 8. If no block
        // qualifies, COALESCE falls back to the item's lowest rowid, 7.
        String maxRowIdForSpineItem = String.format("COALESCE(max(rowid),(SELECT min(rowid) FROM blocks WHERE %1$s=%2$d))",
                "spine_item_id", spineItemId);
        String searchQuery = String.format("%1$s=%2$d AND %3$s<=%4$d",
                "spine_item_id", spineItemId, "spine_item_offset", offset.spineItemOffset);

        TrackTimeline database = this.database;
        DbSetupTask blockSchema = EPubBlockLocation.rowMapper;
        return (EPubBlockLocation) ((SqliteDataContext) database).Query(maxRowIdForSpineItem, "blocks", searchQuery, null, new HashCountQuery(this, 5));
    }

    public static otEPubWordLocation findAdjacentWord(TrackTimeline dataCtx, otEPubWordLocation loc, long offset) {
        if (dataCtx == null || loc.productId != ProductIdReader.readProductId(dataCtx)) {
            return null;
        } else if (offset == 0) {
            return loc;
        }

        DbSetupTask blockSchema = EPubBlockLocation.rowMapper;
        String query;
        int arg;
        // A positive offset reads blocks with rowid at or above loc's spine item id, and a
        // negative one reads those at or below it in descending order, both within one
        // getDefaultTitle() group. WordLocationMapper gets loc, offset and the direction flag, 0
        // forward or 1 back.
        if (offset > 0) {
            query = String.format("            SELECT %1$s.%2$s,%3$s             FROM %1$s,%4$s ON %4$s.%2$s=%5$s             WHERE %1$s.%2$s >= %7$d               AND %6$s = (SELECT %6$s FROM %4$s,%1$s ON %4$s.%2$s=%5$s AND %1$s.%2$s=%7$d)         ",
                    "blocks", "rowid", "word_count", "spine_items", "spine_item_id", SpineItem.getDefaultTitle(),
                    Long.valueOf(loc.getSpineItemId()));
            arg = 0;
        } else {
            query = String.format("            SELECT %1$s.%2$s,%3$s             FROM %1$s,%4$s ON %4$s.%2$s=%5$s             WHERE %1$s.%2$s <= %7$d               AND %6$s = (SELECT %6$s FROM %4$s,%1$s ON %4$s.%2$s=%5$s AND %1$s.%2$s=%7$d)             ORDER BY %1$s.%2$s DESC         ",
                    "blocks", "rowid", "word_count", "spine_items", "spine_item_id", SpineItem.getDefaultTitle(),
                    Long.valueOf(loc.getSpineItemId()));
            arg = 1;
        }

        return (otEPubWordLocation) ((SqliteDataContext) dataCtx).Query(query, new WordLocationMapper(loc, offset, arg));
    }

    public final long findSearchBlock(long blockId, TimestampId searchWordCount) {
        DbSetupTask blockSchema = EPubBlockLocation.rowMapper;
        // Starts at blockId with approx set to searchWordCount.value. It then moves to the next
        // rowid while approx minus the previous block's search_word_count stays at 0 or above, in
        // the same group. With 25 and counts 10, 12, 8 from block 10, the rows are 10/25, 11/15
        // and 12/3, and 13 would be -5. So SQLite's max(bid) gives 12 with approx 3.
        String q = String.format("         WITH RECURSIVE search_blocks(bid, approx, searchWords, spine) AS (             SELECT %1$s.rowid, ?, %2$s, %3$s               FROM %1$s, %4$s ON %4$s.rowid=%5$s               WHERE %1$s.rowid = ?             UNION ALL SELECT bid+1, approx-searchWords AS offset, %2$s, spine                       FROM search_blocks,                         %1$s ON %1$s.rowid=bid+1,                         %4$s ON %4$s.rowid=%5$s             WHERE offset >= 0 AND spine = %3$s         )         SELECT max(bid), approx FROM search_blocks",
                "blocks", "search_word_count", SpineItem.getDefaultTitle(), "spine_items", "spine_item_id");
        TrackTimeline database = this.database;
        Object[] args = {searchWordCount.value, blockId};
        return (Long) ((SqliteDataContext) database).Query(q, new TypedArrayArgs(Object.class, args), new LocationQueryHandler(blockId, searchWordCount, 5));
    }

    @Override
    public final void finalize() {
        database = null;
        spineTable = null;
    }
}
