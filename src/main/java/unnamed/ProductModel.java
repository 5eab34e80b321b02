/*
 * Presents an audio book, stored in its own SQLite database file, as a product. Title, id,
 * duration, size and related values each come from a LazyValue over one AudioTrackQuery variant,
 * while other data comes from queries on the Metadata, Tracks, Authors and Narrators tables. Every
 * instance shares one data model through a static LazyValue, and GetExpectedVersion reports 1.
 * When asked, a cover image is sought first among the library document's files and then in a data
 * URI kept in the metadata.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.image.otImage;
import core.otFoundation.logging.otLogger;

public final class ProductModel
extends SqliteDataContext
implements TextListener, AudioBookProduct, ProductInterface, VersifiedAudioBook {
    /**
     * Static, so DataModel and GetDataModel return this one value for every instance.
     */
    public static final LazyValue dataModelLazy = new LazyValue(new SchemaProvider(1));
    /**
     * Indices 0 to 5 of AudioTrackQuery select what each lazy value computes. titleLazy feeds
     * GetTitle and productIdLazy feeds GetProductId.
     */
    public final LazyValue titleLazy = new LazyValue(new AudioTrackQuery(this, 0));
    public final LazyValue productIdLazy = new LazyValue(new AudioTrackQuery(this, 1));
    public final LazyValue duration = new LazyValue(new AudioTrackQuery(this, 2));
    public final LazyValue productSize = new LazyValue(new AudioTrackQuery(this, 3));
    public final LazyValue verseChooserLazy = new LazyValue(new AudioTrackQuery(this, 4));
    public final LazyValue tocSourceLazy = new LazyValue(new AudioTrackQuery(this, 5));
    /** The summed FileSize of all tracks (productSize), in bytes, under the name the info dialog reads. */
    public final LazyValue downloadId = productSize;

    public ProductModel(DatabaseFile databaseFile) {
        super(databaseFile);
    }

    public static NotificationTableRegistry DataModel() {
        return (NotificationTableRegistry)dataModelLazy.getValue();
    }

    /**
     * Returns this same object when the ResourceTypeFlags metadata holds a bible word, otherwise
     * null. Each call reruns that query.
     */
    public final ProductModel asBibleProduct() {
        return this.isBibleResourceType() ? this : null;
    }

    /**
     * With bl true, it first looks up the library document whose id equals this product's id and
     * returns its cover file if one is found. Otherwise, or with bl false, it decodes the
     * CoverImage metadata value as a data URI, returning null when that yields no image.
     */
    public final BookCoverImage getCoverImage(boolean bl) {
        long l = this.GetProductId();
        if (bl) {
            KeyedStore coverCache = BookCoverImage.coverCache;
            DocumentProduct documentProduct = otLibrary.getInstance().getDocument(l);
            FileEntry fileEntry;
            BookCoverImage bookCoverImage;
            if (documentProduct != null && (fileEntry = BookCoverImage.findCoverFile(documentProduct)) != null) {
                documentProduct.GetObjectId();
                bookCoverImage = new BookCoverImage(fileEntry);
            } else {
                bookCoverImage = null;
            }
            if (bookCoverImage != null) {
                return bookCoverImage;
            }
        }
        DataObject dataObject = MetadataEntity.findByKey(this, "CoverImage");
        // A missing CoverImage row passes null into ImageFromDataUri.
        otImage image = otImage.ImageFromDataUri(dataObject == null ? null : dataObject.GetString("Value"));
        if (image == null) {
            return null;
        }
        return new BookCoverImage(image);
    }

    /**
     * Splits the TextProductIds metadata value on commas and parses each piece as a long, keeping
     * stored order. A piece that fails Long.parseLong, such as a letter or an empty piece between
     * two commas, is logged and skipped. For example, "12,x,40" yields 12 and 40.
     */
    public final LongList getTextProductIdList() {
        DataObject dataObject = MetadataEntity.findByKey(this, "TextProductIds");
        TextString textString = new TextString(dataObject == null ? null : dataObject.GetString("Value"));
        JsonArray jsonArray = new JsonArray();
        String string = textString.value;
        if (!string.isEmpty()) {
            String[] stringArray = string.split(",");
            for (int i = 0; i < stringArray.length; ++i) {
                try {
                    jsonArray.addItem(new TimestampId(Long.parseLong(stringArray[i])));
                }
                catch (Exception exception) {
                    otLogger.Instance().LogException("xs0", "ExplodeToInt64 failed", exception);
                }
            }
        }
        // The parsed ids are boxed as TimestampId first and unwrapped here into a Long-typed
        // ItemList.
        ItemList itemList = new ItemList(Long.class);
        for (Object item : jsonArray.items) {
            itemList.add(((TimestampId)item).value);
        }
        return new LongList(itemList);
    }

    @Override
    public final NotificationTableRegistry GetDataModel() {
        return ProductModel.DataModel();
    }

    @Override
    public final int GetExpectedVersion() {
        return 1;
    }

    /** The metadata row with this key (MetadataEntity.findByKey on this book), or null. */
    public final MetadataEntity findByKey(String key) {
        return MetadataEntity.findByKey(this, key);
    }

    public final long getLongValue(String key) {
        return MetadataEntity.getLongValue(this, key);
    }

    /** The summed Length of all tracks in milliseconds: the audio book's whole length. */
    public final long getAudioTrackCount() {
        return (Long) duration.getValue();
    }

    public final long GetProductId() {
        return (Long)this.productIdLazy.getValue();
    }

    public final String GetTitle() {
        return (String)this.titleLazy.getValue();
    }

    /**
     * Loads the Tracks row whose id is l as an AudioTrack2 through GetEntity.
     */
    public final AudioTrack2 getTrack(long l) {
        LazyValue lazyValue = AudioTrack2.factory;
        return (AudioTrack2)this.GetEntity("Tracks", l, new DatabaseInitializer(27));
    }

    /**
     * Queries every Tracks row with no filter and wraps each one as an AudioTrack2. IsMultiPart
     * and hasTitles rerun this query on every call.
     */
    public final ObjectArray getTracks() {
        LazyValue lazyValue = AudioTrack2.factory;
        return this.GetEntities(AudioTrack2.class, this.Query("Tracks", (String)null, (ObjectArray)null), new SchemaProvider(0));
    }

    /** True when the book's audio is kept in more than one track file (each part downloads on its own). */
    public final boolean IsMultiPart() {
        return this.getTracks().Length() > 1;
    }

    /**
     * A recursive CTE splits the ResourceTypeFlags value on '|' into words and keeps those
     * matching LIKE 'bible', which SQLite applies case-insensitively for ASCII.
     * DatabaseInitializer(28) turns the query result into the Boolean. Example: 'Audio|Bible'
     * yields the words 'Audio' and then 'Bible', and 'Bible' matches.
     */
    public final boolean isBibleResourceType() {
        LazyValue lazyValue = MetadataEntity.factory;
        String string = "        WITH split(hasPipe, remain, word) AS (           SELECT 1, %3$s, NULL FROM %1$s WHERE %2$s = 'ResourceTypeFlags'           UNION ALL           SELECT instr(remain, '|'), substr(remain, instr(remain, '|') + 1), CASE WHEN instr(remain, '|') THEN substr(remain, 0, instr(remain, '|')) ELSE remain END           FROM split           WHERE hasPipe         )         SELECT word FROM split WHERE word LIKE ?     ";
        // %1$s, %2$s and %3$s become the Metadata table, its Key column and its Value column.
        string = String.format(string, "Metadata", "Key", "Value");
        Object[] objectArray = new Object[]{"bible"};
        return (Boolean)this.Query(string, new TypedArrayArgs(Object.class, objectArray), new DatabaseInitializer(28));
    }

    /** The book's authors (its Authors rows), in row order. */
    public final java.util.List<Nameable> getAuthors() {
        return toNameList(GetEntities(Nameable.class, Query("Authors", "Name"), new SchemaProvider(2)));
    }

    /** The book's narrators (its Narrators rows), in row order. */
    public final java.util.List<Nameable> getNarrators() {
        // Narrator rows are built by a lambda into NarratorRecord, while authors go through
        // SchemaProvider(2).
        return toNameList(GetEntities(Nameable.class, Query("Narrators", "Name"), (db, id) -> new NarratorRecord((Long) id, (DatabaseAccess) db)));
    }

    /**
     * Copies an ObjectArray into a new java.util.List in index order. An entry that is not a
     * Nameable throws ClassCastException.
     */
    private static java.util.List<Nameable> toNameList(ObjectArray entities) {
        java.util.List<Nameable> names = new java.util.ArrayList<Nameable>(entities.length);
        for (int i = 0; i < entities.length; i++) {
            names.add((Nameable) entities.get(i));
        }
        return names;
    }

    /** True when any of the product's tracks carries a title. */
    public final boolean hasTitles() {
        ObjectArray tracks = getTracks();
        for (int i = 0; i < tracks.length; i++) {
            String title = ((AudioTrack2) tracks.get(i)).GetString("Title");
            // Null and empty titles count as absent, and the scan stops at the first non-empty
            // one.
            if (title != null && title.length() > 0) {
                return true;
            }
        }
        return false;
    }
}
