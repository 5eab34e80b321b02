/*
 * Treats one row of the blocks table as a record and finds related blocks by building SQL over
 * blocks and spine_items, run through mContext.Query with the blockQuery mapper so results come
 * back as EPubBlockLocation records. Searches stay among blocks whose spine item has the same
 * value as this block's spine item in the column named by SpineItem.getDefaultTitle().
 */
package unnamed;

import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otFoundation.math.otMath;

public class EPubBlockLocation extends AbstractRecord2 {
    public static final DbSetupTask blockQuery = new DbSetupTask(15);
    public static final LazyValue blockQueryLazy = new LazyValue(new DbSetupTask(16));
    /** The same two, under the names the schema and the data store read them by. */
    public static final DbSetupTask rowMapper = blockQuery;
    public static final LazyValue defaultMapper = blockQueryLazy;
    public long cachedId = 0;
    /**
     * Lazy Long that offsetBy and GetLocation unbox as the spine index.
     */
    public final LazyValue locationCache = new LazyValue(new CallbackDispatcher(this, 21));

    public EPubBlockLocation(long base, TrackTimeline source) {
        super(base, source);
    }

    public final EPubBlockLocation findNearestBlock() {
        // spine_blocks collects same-group blocks whose spine item has a non-zero hash. The query
        // returns the closest of these below this block and one above, ordered by distance, with
        // ties going to the higher rowid.
        String query = String.format("        WITH %3$s(%2$s) AS              (SELECT %1$s.%2$s              FROM %1$s,%5$s ON %5$s.%2$s=%6$s                AND %7$s=(SELECT %7$s FROM %5$s,%1$s ON %5$s.%2$s=%6$s AND %1$s.%2$s=%8$d)                AND %9$s != 0)         SELECT %2$s, abs(%2$s - %8$d) as %4$s         FROM %1$s         WHERE %2$s = (SELECT %2$s FROM %3$s WHERE %2$s<%8$d ORDER BY %2$s DESC)           UNION ALL         SELECT %2$s, abs(%2$s - %8$d) as %4$s         FROM %1$s         WHERE %2$s = (SELECT %2$s FROM %3$s WHERE %2$s>%8$d)         ORDER BY %4$s, %2$s DESC     ",
                "blocks", "rowid", "spine_blocks", "distance", "spine_items", "spine_item_id", SpineItem.getDefaultTitle(),
                Long.valueOf(GetObjectId()), "hash");
        return (EPubBlockLocation) mContext.Query(query, blockQuery);
    }

    public final SpineItem getSpineItem() {
        long spineItemId = GetInt64("spine_item_id");
        // Zero or negative means the block has no spine item.
        if (spineItemId <= 0) {
            return null;
        }
        return source.getRange(spineItemId);
    }

    public final EPubBlockLocation offsetBy(long offset) {
        if (offset == 0) {
            return this;
        }
        otEPubWordLocation startBlockLocation = otEPubWordLocation.create((Long) locationCache.getValue(), GetObjectId(), 0L);
        TrackTimeline timeline = source;
        otEPubWordLocation wordLocation = BlockQueries.findAdjacentWord(timeline, startBlockLocation, offset);
        if (wordLocation == null) {
            return null;
        }

        // The found word's getSpineItemId value becomes the new block's row id.
        long blockId = wordLocation.getSpineItemId();
        EPubBlockLocation result = new EPubBlockLocation(blockId, timeline);
        // Moving forward lands on the block after the found word
        if (offset > 0) {
            EPubBlockLocation nextBlock = result.getNeighbor(1L);
            // With no following block, the found block itself is returned.
            return nextBlock != null ? nextBlock : result;
        }

        return result;
    }

    public final EPubBlockLocation getNeighbor(long offset) {
        LazyValue spineItemsCache = SpineItem.bookTableLazy;
        // Sign sets the direction and magnitude the distance: -3 gives rowid <, DESC, OFFSET 2,
        // the third block back in the group; +1 gives >, ASC, OFFSET 0, the next block.
        String operator = offset < 0 ? "<" : ">";
        String mode = offset < 0 ? "DESC" : "ASC";
        String query = String.format("SELECT %1$s.%2$s                                         FROM %1$s LEFT JOIN %3$s ON %3$s.%2$s = %4$s                                         WHERE %1$s.%2$s %5$s %6$d                                         AND %7$s = (SELECT %7$s FROM %3$s, %1$s ON %3$s.%2$s = %4$s                                             AND %1$s.%2$s = %6$d)                                         ORDER BY %1$s.%2$s %8$s LIMIT 1 OFFSET %9$d",
                "blocks", "rowid", "spine_items", "spine_item_id", operator, Long.valueOf(GetObjectId()),
                SpineItem.getDefaultTitle(), mode, Long.valueOf(otMath.abs(offset) - 1L));
        return (EPubBlockLocation) mContext.Query(query, blockQuery);
    }

    public final otEPubLocation GetLocation() {
        long spineIndex = (Long) locationCache.getValue();
        // spine_item_id is lowered by one here, so id 1 becomes 0.
        long blockId = GetInt64("spine_item_id") - 1;
        long offset = GetInt64("spine_item_offset");
        return new otEPubLocation(spineIndex, blockId, offset);
    }

    @Override
    public final String GetTableName() {
        return "blocks";
    }
}
