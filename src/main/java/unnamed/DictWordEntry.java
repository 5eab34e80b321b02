package unnamed;

/**
 * One row of dict_words: a dictionary headword, listed by the dictionary browser and found by
 * DictionaryWordRepository. Its location is that of its first dict_locations entry.
 */
public class DictWordEntry extends AbstractRecord2 implements LocatedTitledItem {
    public static final LazyValue dictTableModel = new LazyValue(new DbSetupTask(27));

    public DictWordEntry(long objectId, TrackTimeline source) {
        super(objectId, source);
    }

    @Override
    public String GetTableName() {
        return "dict_words";
    }

    @Override
    public final String GetTitle() {
        return GetString("word");
    }

    /** Null when the word has no dict_locations entry. */
    @Override
    public final Location2 GetLocation() {
        LazyValue locationTable = PubDictionaryContent.lazyDefault;
        LongList ids = (LongList) this.mContext.Query(this, "dict_locations");
        if (ids == null || ids.count == 0) {
            return null;
        }
        return new PubDictionaryContent(ids.values[0], this.source).GetLocation();
    }

    /** A headword has no entries below it. */
    @Override
    public final long getId() {
        return 0L;
    }

    @Override
    public final ObjectArray getSummary() {
        return new ObjectArray(LocatedTitledItem.class, 0);
    }

    @Override
    public final boolean hasContent() {
        return true;
    }
}
