package unnamed;

/**
 * A row of an audio book's "Contents" table, its table of contents: a Title, where it Starts in
 * its track, its SortIndex among its siblings and its ParentId (null at the top level).
 */
public final class TrackDetailRecord extends DataObject implements LocatedTitledItem {
    public static final LazyValue tableLazy = new LazyValue(new SchemaProvider(6));

    public TrackDetailRecord(long id, DatabaseAccess context) {
        super(id, context);
    }

    @Override
    public final String GetTableName() {
        return "Contents";
    }

    @Override
    public final String GetTitle() {
        return GetString("Title");
    }

    /** The number of entries under this one. */
    @Override
    public final long getId() {
        TypedArrayArgs args = new TypedArrayArgs(Object.class, new Object[]{GetObjectId()});
        return ((Long) this.mContext.Query("count(rowid)", "Contents", String.format("%1$s = ?", "ParentId"), args, SqliteDataContext.ScalarInt64)).longValue();
    }

    /** The entries under this one, in SortIndex order. */
    @Override
    public final ObjectArray getSummary() {
        TypedArrayArgs args = new TypedArrayArgs(Object.class, new Object[]{GetObjectId()});
        return this.mContext.GetEntities(LocatedTitledItem.class, this.mContext.Query("Contents", String.format("%1$s = ?", "ParentId"), args, "SortIndex"), new SchemaProvider(9));
    }

    /** True for an entry with nothing under it. */
    @Override
    public final boolean hasContent() {
        return getId() == 0L;
    }

    /** Where the entry starts in its track; null when it has no track. */
    @Override
    public final Location2 GetLocation() {
        QueryResult queryResult = this.mContext.Query(this, "Tracks");
        if (((LongList) queryResult).count == 0) {
            return null;
        }
        AudioTrack2 track = new AudioTrack2(((LongList) queryResult).values[0], this.mContext);
        return new AudioLocation(track.GetProductId(), track.GetObjectId(), GetInt64("Start"));
    }
}
