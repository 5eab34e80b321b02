/*
 * A row of the spine_items table, linked to its neighbours by object id: getTimestamp is the
 * object id minus 1, and getParent loads the item whose id is one higher. getLabel follows the
 * spines query to a SpineRecord's name. getKey reads the id stored in the column named by
 * getDefaultName and follows it to a frame's identifier. findSpineNameForTable works on the shared
 * book table model alone, not on any row.
 */
package unnamed;

public class SpineItem
extends AbstractRecord2
implements VersionedItem {
    public static final LazyValue bookTableLazy = new LazyValue(new SchemaBuilder(25));
    public static final LazyValue titleLazy = new LazyValue(new SchemaBuilder(26));
    public static final LazyValue nameLazy = new LazyValue(new SchemaBuilder(27));

    public SpineItem(long l, TrackTimeline trackTimeline) {
        super(l, trackTimeline);
        this.source.selectTrack(7);
    }

    public static String getDefaultName() {
        return (String) nameLazy.getValue();
    }

    public static String defaultTitle() {
        return getDefaultTitle();
    }

    public static String getDefaultTitle() {
        return (String) titleLazy.getValue();
    }

    public final SpineRecord findSpineRecord() {
        DatabaseAccess context = this.mContext;
        LazyValue spineTable = SpineRecord.cache;
        QueryResult queryResult = context.Query(this, "spines");
        // With no spine row the result is null; with several, the first id returned is used.
        if (((LongList) queryResult).count == 0) {
            return null;
        }
        return new SpineRecord(((LongList) queryResult).values[0], this.source);
    }

    public static String findSpineNameForTable(TableModel tableModel) {
        // Scans the book table model's join links for the one whose table is the given model,
        // compared by identity. It returns that link's A-side id column name, falling back to the
        // partner's when the link's own is null; no match gives null.
        JsonArray links = ((TableModel) bookTableLazy.getValue()).getJoinLinks();
        int n = links.items.size();
        int n2 = 0;
        do {
            if (n2 >= n) return null;
            JoinTableLink link = (JoinTableLink) links.get(n2);
            if (link.table == tableModel) {
                TextString textString = link.GetIdColumnA();
                return (textString == null ? link.partner.GetIdColumnA() : textString).value;
            }
            ++n2;
        } while (true);
    }

    @Override
    public final String GetTableName() {
        return "spine_items";
    }

    @Override
    public final String getLabel() {
        SpineRecord spineRecord = this.findSpineRecord();
        if (spineRecord == null) {
            return null;
        }
        return spineRecord.GetString("name");
    }

    @Override
    public final long getTimestamp() {
        // Object id 5 gives 4, and id 1 gives 0.
        return this.GetObjectId() - 1L;
    }

    @Override
    public final VersionedItem getParent() {
        long l = this.GetObjectId() + 1L;
        // The neighbour is fetched through the context by id + 1, with a TaskHandler bound to this
        // item.
        return (VersionedItem) this.mContext.GetEntity("spine_items", l, new TaskHandler(this, 6));
    }

    /** The item's place in the spine, counted from 0 (getTimestamp). */
    public final long getSpineIndex() {
        return getTimestamp();
    }

    /** The identifier of the item's manifest entry (getKey). */
    public final String getIdentifier() {
        return getKey();
    }

    @Override
    public final String getKey() {
        long l = this.GetInt64(SpineItem.getDefaultName());
        // A stored id of 0 or less counts as no link and gives null without touching the source.
        DataObject record = l <= 0L ? null : this.source.getFrame(l);
        if (record == null) {
            return null;
        }
        return record.GetString("identifier");
    }
}
