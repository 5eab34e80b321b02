package unnamed;

/**
 * A row of an audio book's "Tracks" table: Title, Length and the file Location of one track.
 */
public final class AudioTrack2 extends DataObject implements Track2, MarkerInterface, IPlayable {
    /** The Tracks table description; callers name it factory, tableLazy or tableInfo. */
    public static final LazyValue tableLazy = new LazyValue(new SchemaProvider(10));
    public static final LazyValue factory = tableLazy;
    public static final LazyValue tableInfo = tableLazy;

    public AudioTrack2(long id, DatabaseAccess context) {
        super(id, context);
    }

    @Override
    public final String GetTableName() {
        return "Tracks";
    }

    /** The product of the audio book whose database holds this track. */
    public final long GetProductId() {
        return ((ProductModel) this.mContext).GetProductId();
    }
}
