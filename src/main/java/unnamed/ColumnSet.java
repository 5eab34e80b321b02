package unnamed;

import core.otBook.location.otVerseLocation;

/**
 * A row of an audio book's "Verses" table: the verse Reference (book * 1000000 + chapter * 1000 +
 * verse), where it Starts in its track, its Duration and SortIndex.
 */
public final class ColumnSet extends DataObject implements StringSource, LocatedTitledItem {
    public static final LazyValue tableInfo = new LazyValue(new DatabaseInitializer(22));

    public ColumnSet(long id, DatabaseAccess context) {
        super(id, context);
    }

    @Override
    public final String GetTableName() {
        return "Verses";
    }

    public final int getVerseNumber() {
        return (int) (GetInt64("Reference") % 1000L);
    }

    @Override
    public final String GetTitle() {
        return describe(false);
    }

    /** The verse number, e.g. reference 43003016 gives "16". */
    @Override
    public final String describe(boolean shortForm) {
        return String.format("%1$d", Integer.valueOf(getVerseNumber()));
    }

    /** A verse has no children. */
    @Override
    public final long getId() {
        return 0L;
    }

    @Override
    public final ObjectArray getSummary() {
        return null;
    }

    @Override
    public final boolean hasContent() {
        return true;
    }

    @Override
    public final Location2 GetLocation() {
        long reference = GetInt64("Reference");
        return new otVerseLocation((int) (reference / 1000000L), (int) (reference / 1000L % 1000L), (int) (reference % 1000L));
    }

    /** The track holding this verse, or null when none is associated. */
    public final MarkerInterface getTrack() {
        QueryResult queryResult = this.mContext.Query(this, "Tracks");
        if (((LongList) queryResult).count == 0) {
            return null;
        }
        return new AudioTrack2(((LongList) queryResult).values[0], this.mContext);
    }
}
