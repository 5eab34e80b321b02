/*
 * Stores where an annotation sits in a book as one row of the annotation_locations table, and
 * turns that row back into location objects. The static TableModel() builds and caches the column
 * schema once, and TableName() and the constructor both go through it. buildBeginLocation and
 * buildEndLocation combine the block hash and word index columns with the book, chapter and verse
 * columns, using the product that GetProductId picks. updateLocationPhrases re-reads a saved row,
 * pulls the text at its begin and end words from the product's notes, and writes the shortened
 * phrases back inside a transaction. expandToMatchingLocations fans one word location out to every
 * block with the same hash.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otFoundation.logging.otLogger;

import java.util.ArrayList;

public final class AnnotationLocationRecord extends ManagedObject {
    /**
     * Cached schema, built on the first TableModel() call and shared by every instance; it is null
     * until then.
     */
    public static TableModel tableModel;
    /**
     * Manager the row belongs to; its data context goes to ManagedObject, and
     * updateLocationPhrases uses it to find the associated AnnotationRecord.
     */
    public final AnnotationManager database;
    /**
     * Cache for buildBeginLocation: once it is non-null it is returned as is, so later column
     * changes on this object do not show in it.
     */
    public BookLocation wordLocation;
    /**
     * When set, GetProductId returns its value in place of the set_volume_id and product_id
     * columns.
     */
    public TimestampId volumeRef;

    /**
     * Passes the id, this table's name and the manager's data context to ManagedObject; a null
     * manager gives a null context here rather than a NullPointerException.
     */
    public AnnotationLocationRecord(final long annotationId, final AnnotationManager database) {
        super(annotationId, TableName(), (database != null) ? database.GetManagedDataContext() : null);
        this.wordLocation = null;
        this.volumeRef = null;
        this.database = database;
    }

    /**
     * Returns true only when both phrases were found and the record saved. Otherwise, if the
     * product's document is present, the document's build timestamp is written to
     * product_timestamp and invalid_recovery instead. Example: a record whose block hash matches
     * no block in the notes gets no phrases, so happyPath stays false and the timestamps are
     * written. A row that does not exist returns false with no writes.
     */
    public static boolean updateLocationPhrases(final long annotationId, final boolean updateSummary) {
        TextString beginPhrase = null;
        TextString endPhrase = null;
        // Stays -1 when the row does not exist, in which case no phrase lookup happens.
        long productId = -1L;
        // Read phase, done before the transaction opens: a missing purchase record, notes store or
        // block leaves both phrases null.
        if (AnnotationManager.getInstance().GetManagedDataContext().objectExists(annotationId, TableName(), false)) {
            AnnotationLocationRecord aRecord = new AnnotationLocationRecord(annotationId, AnnotationManager.getInstance());
            productId = aRecord.GetProductId();
            final ProductContext context = otLibrary.getInstance().getPurchaseInfo(productId);
            final BlockQueries tr = (context == null) ? null : context.getNotes();
            // The block is found by the stored hash, and the two word indices are then turned into
            // locations inside that block's id.
            final DataObject block = (tr == null) ? null : tr.getBlockByHash(aRecord.getStringAtColumnNamed("block_hash").value);
            if (block != null) {
                final long blockId = block.GetObjectId();
                final otEPubWordLocation startWord = otEPubWordLocation.create(productId, blockId, aRecord.getInt64AtColumnNamed("word_index_begin"));
                final otEPubWordLocation endWord = otEPubWordLocation.create(productId, blockId, aRecord.getInt64AtColumnNamed("word_index_end"));
                // buildSegment yields the text at each word location; the two results become
                // start_phrase and end_phrase.
                beginPhrase = TextExtractionHandler.fromWordRange(productId, startWord).buildSegment();
                endPhrase = TextExtractionHandler.fromWordRange(productId, endWord).buildSegment();
            }
        }
        // Write phase: everything from here to endTransaction runs inside one transaction on the
        // shared data context.
        AnnotationManager.getInstance().GetManagedDataContext().beginTransaction();
        boolean happyPath = false;
        // Existence is checked again now that the transaction is open, and a new object is made
        // for the writes.
        if (AnnotationManager.getInstance().GetManagedDataContext().objectExists(annotationId, TableName(), false)) {
            AnnotationLocationRecord aRecord = new AnnotationLocationRecord(annotationId, AnnotationManager.getInstance());
            // Both phrases must be present; if either one is missing, the phrase write is skipped
            // entirely.
            if (beginPhrase != null && endPhrase != null) {
                // Both columns are notNull in the schema, and truncatePhrase keeps each value
                // under its length limit.
                aRecord.putStringAtColumnNamed("start_phrase", truncatePhrase(beginPhrase));
                aRecord.putStringAtColumnNamed("end_phrase", truncatePhrase(endPhrase));
                happyPath = aRecord.Save();
            }
            // Reached when a phrase was missing or Save returned false; the result of this second
            // Save does not change the return value.
            if (!happyPath) {
                final DocumentProduct doc = otLibrary.getInstance().getDocument(productId);
                if (doc != null) {
                    aRecord.putInt64AtColumnNamed("product_timestamp", doc.getBuildTimestamp());
                    aRecord.putInt64AtColumnNamed("invalid_recovery", doc.getBuildTimestamp());
                    aRecord.Save();
                }
            }
            // Only the first associated AnnotationRecord id is used; when there is none, no
            // summary is updated.
            if (updateSummary) {
                AnnotationRecord anAnnotation = null;
                final QueryResult2 results = aRecord.database.GetAssociatedObjectIds(aRecord, AnnotationRecord.TableName(), 0);
                if (results != null && results.items.size() > 0) {
                    anAnnotation = new AnnotationRecord(((TimestampId) results.get(0L)).value, aRecord.database);
                }
                if (anAnnotation != null) {
                    anAnnotation.updateSummaryFields();
                }
            }
        }
        AnnotationManager.getInstance().GetManagedDataContext().endTransaction();
        return happyPath;
    }

    /**
     * Returns the phrase unchanged if it has at most 127 characters; otherwise it rebuilds the
     * phrase from its space-separated words. The first word is always kept, whatever its length.
     * Each later word is appended with one leading space only if the new length stays below 127,
     * so a word that does not fit is skipped while a shorter word after it can still be added.
     * Example: with 120 characters already kept, a 5-letter word gives 126 and is appended; a
     * 6-letter word gives 127 and is dropped.
     */
    public static TextString truncatePhrase(final TextString phrase) {
        final String phraseString = phrase.value;
        if (phraseString.length() <= 127) {
            return phrase;
        }
        otLogger.Instance().LogInfo(TextString.format("Phrase too long: %s", phraseString));
        final int origLen = phraseString.length();
        final MutableOTString buff = new MutableOTString();
        final QueryResult2 words = phrase.splitBy(' ');
        for (int i = 0; i < words.items.size(); ++i) {
            final TextString word = (TextString) words.get(i);
            if (i == 0) {
                buff.appendOTString(word);
            } else {
                // The +1 counts the separating space that appendFormatted adds.
                final int newLength = buff.buffer.length() + word.value.length() + 1;
                if (newLength < 127) {
                    buff.appendFormatted(" %s", word.value);
                }
            }
        }
        otLogger.Instance().LogInfo(TextString.format("Truncated phrase from length: %d to length: %d", origLen, buff.buffer.length()));
        otLogger.Instance().LogInfo(TextString.format("Phrase is now: %s", buff.buffer.toString()));
        return new TextString(buff);
    }

    /**
     * Builds the schema once and caches it in tableModel; later calls return the same object. The
     * eleven columns flagged primaryKey (book, chapter and verse at begin and at end, product_id,
     * product_timestamp, block_hash and both word indexes) form the key. versification carries no
     * primaryKey flag, and the last five columns are set to non-key explicitly. Every column is
     * notNull and none auto-increments.
     */
    public static TableModel TableModel() {
        if (AnnotationLocationRecord.tableModel == null) {
            AnnotationLocationRecord.tableModel = new TableModel("annotation_locations", true);
            // Each ComposeHelpers.attachValue call receives tableModel and the definition just
            // filled, and returns the definition that is filled next; the names set here are the
            // ones the column getters and putters in this class use.
            final SqlColumnDefinition col0 = new SqlColumnDefinition();
            col0.columnName = "book_begin";
            col0.primaryKey = true;
            col0.dataType = 2;
            col0.notNull = true;
            col0.autoIncrement = false;
            final SqlColumnDefinition col2 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col0);
            col2.columnName = "chapter_begin";
            col2.primaryKey = true;
            col2.dataType = 2;
            col2.notNull = true;
            col2.autoIncrement = false;
            final SqlColumnDefinition col3 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col2);
            col3.columnName = "verse_begin";
            col3.primaryKey = true;
            col3.dataType = 2;
            col3.notNull = true;
            col3.autoIncrement = false;
            final SqlColumnDefinition col4 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col3);
            col4.columnName = "book_end";
            col4.primaryKey = true;
            col4.dataType = 2;
            col4.notNull = true;
            col4.autoIncrement = false;
            final SqlColumnDefinition col5 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col4);
            col5.columnName = "chapter_end";
            col5.primaryKey = true;
            col5.dataType = 2;
            col5.notNull = true;
            col5.autoIncrement = false;
            final SqlColumnDefinition col6 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col5);
            col6.columnName = "verse_end";
            col6.primaryKey = true;
            col6.dataType = 2;
            col6.notNull = true;
            col6.autoIncrement = false;
            final SqlColumnDefinition col7 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col6);
            col7.columnName = "versification";
            col7.dataType = 2;
            col7.notNull = true;
            col7.autoIncrement = false;
            final SqlColumnDefinition col8 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col7);
            col8.columnName = "product_id";
            col8.primaryKey = true;
            col8.dataType = 2;
            col8.notNull = true;
            col8.autoIncrement = false;
            final SqlColumnDefinition col9 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col8);
            col9.columnName = "product_timestamp";
            col9.primaryKey = true;
            col9.dataType = 2;
            col9.notNull = true;
            col9.autoIncrement = false;
            final SqlColumnDefinition col10 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col9);
            col10.columnName = "block_hash";
            col10.primaryKey = true;
            col10.dataType = 1;
            col10.notNull = true;
            col10.autoIncrement = false;
            final SqlColumnDefinition col11 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col10);
            col11.columnName = "word_index_begin";
            col11.primaryKey = true;
            col11.dataType = 2;
            col11.notNull = true;
            col11.autoIncrement = false;
            final SqlColumnDefinition col12 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col11);
            col12.columnName = "word_index_end";
            col12.primaryKey = true;
            col12.dataType = 2;
            col12.notNull = true;
            col12.autoIncrement = false;
            final SqlColumnDefinition col13 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col12);
            col13.columnName = "location_index";
            // location_index is the only column given a value here: 0, through SetLongValue.
            col13.SetLongValue(0L);
            col13.primaryKey = false;
            col13.dataType = 2;
            col13.notNull = true;
            col13.autoIncrement = false;
            final SqlColumnDefinition col14 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col13);
            col14.columnName = "start_phrase";
            col14.dataType = 1;
            col14.primaryKey = false;
            col14.notNull = true;
            col14.autoIncrement = false;
            final SqlColumnDefinition col15 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col14);
            col15.columnName = "end_phrase";
            col15.dataType = 1;
            col15.primaryKey = false;
            col15.notNull = true;
            col15.autoIncrement = false;
            final SqlColumnDefinition col16 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col15);
            col16.columnName = "total_word_span";
            col16.dataType = 2;
            col16.primaryKey = false;
            col16.notNull = true;
            col16.autoIncrement = false;
            final SqlColumnDefinition col17 = ComposeHelpers.attachValue(AnnotationLocationRecord.tableModel, col16);
            col17.columnName = "invalid_recovery";
            col17.dataType = 2;
            col17.primaryKey = false;
            col17.notNull = true;
            col17.autoIncrement = false;
            // The last definition is passed to AddColumn directly instead of through attachValue.
            AnnotationLocationRecord.tableModel.AddColumn(col17);
            AnnotationLocationRecord.tableModel.SetVersionHandler(2, new DatabaseInitializer(6));
        }
        return AnnotationLocationRecord.tableModel;
    }

    /**
     * Builds the schema on first use if needed, so calling this before any record exists is enough
     * to initialise tableModel.
     */
    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    /**
     * The first call builds and caches the location; later calls return the cache. A non-empty
     * block_hash gives an otEPubWordLocation at word_index_begin. A book_begin above zero adds a
     * verse location, attached to the word location if there is one and used alone otherwise.
     * Example: an empty hash with book 5, chapter 3, verse 16 gives a plain verse location for
     * 5:3:16. With neither, null is returned, and since the cache stays null the columns are read
     * again on the next call.
     */
    public final BookLocation buildBeginLocation() {
        if (this.wordLocation == null) {
            // Narrowed to int; chapter and verse are used as stored, with no check that they are
            // positive.
            int bookId = (int)this.getInt64AtColumnNamed("book_begin");
            int chapterNumber = (int)this.getInt64AtColumnNamed("chapter_begin");
            int verseNumber = (int)this.getInt64AtColumnNamed("verse_begin");
            final TextString hash = this.getStringAtColumnNamed("block_hash");
            final long wordIndex = this.getInt64AtColumnNamed("word_index_begin");
            if (hash != null && hash.value.length() > 0) {
                long productId = this.GetProductId();
                otEPubWordLocation wordLocation = new otEPubWordLocation(productId);
                wordLocation.wordOffset = wordIndex;
                wordLocation.hashValue = hash;
                this.wordLocation = wordLocation;
            }
            if (bookId > 0) {
                if (this.wordLocation == null) {
                    this.wordLocation = new otVerseLocation(bookId, chapterNumber, verseNumber);
                } else {
                    otVerseLocation verseLocation = new otVerseLocation(bookId, chapterNumber, verseNumber);
                    this.wordLocation.setVerseLocation(verseLocation);
                }
            }
        }
        return this.wordLocation;
    }

    /**
     * Mirrors buildBeginLocation with the _end columns, but caches nothing and reads chapter_end
     * and verse_end only when book_end is above zero. It returns a word location with the verse
     * attached, a plain verse location, or null when the hash is empty and book_end is not
     * positive.
     */
    public final BookLocation buildEndLocation() {
        otEPubWordLocation loc = null;
        final TextString hash = this.getStringAtColumnNamed("block_hash");
        final long wordIndex = this.getInt64AtColumnNamed("word_index_end");
        if (hash != null && hash.value.length() > 0) {
            long productId = this.GetProductId();
            otEPubWordLocation wordLocation = new otEPubWordLocation(productId);
            wordLocation.wordOffset = wordIndex;
            wordLocation.hashValue = hash;
            loc = wordLocation;
        }
        int bookId = (int)this.getInt64AtColumnNamed("book_end");
        if (bookId > 0) {
            int chapterNumber = (int)this.getInt64AtColumnNamed("chapter_end");
            int verseNumber = (int)this.getInt64AtColumnNamed("verse_end");
            otVerseLocation verseLocation = new otVerseLocation(bookId, chapterNumber, verseNumber);
            if (loc == null) {
                return verseLocation;
            }
            loc.setVerseLocation(verseLocation);
        }
        return loc;
    }

    /**
     * Stricter than buildBeginLocation, which builds a verse location once book_begin alone is
     * positive: here chapter_begin and verse_begin must also be above zero.
     */
    public final boolean hasBeginVerse() {
        return this.getInt64AtColumnNamed("book_begin") > 0L && this.getInt64AtColumnNamed("chapter_begin") > 0L && this.getInt64AtColumnNamed("verse_begin") > 0L;
    }

    /**
     * Order of preference: volumeRef when set, then set_volume_id when it is not zero, then
     * product_id. Example: set_volume_id 0 and product_id 42 gives 42.
     */
    public final long GetProductId() {
        if (this.volumeRef == null) {
            long volId = this.getInt64AtColumnNamed("set_volume_id");
            if (volId != 0L) {
                return volId;
            }
            return this.getInt64AtColumnNamed("product_id");
        }
        return this.volumeRef.value;
    }

    /**
     * Always returns a list. It is empty for a null start, and a one-element list holding startLoc
     * itself in every case that cannot fan out. Otherwise it holds one word location per block
     * sharing this record's hash. Fanning out needs a non-empty hash, a word location on startLoc,
     * and a notes store whose spineTable value is true.
     */
    public final ObjectList expandToMatchingLocations(final BookLocation startLoc) {
        int i = 0;
        if (startLoc == null) {
            return new ObjectArray(BookLocation.class, 0);
        }
        final TextString hash = this.getStringAtColumnNamed("block_hash");
        // The word offset used below comes from startLoc, not from this record's word index
        // columns.
        final otEPubWordLocation wordLocation = startLoc.getWordLocation();
        if (hash != null) {
            final String hashValue = hash.value;
            if (hashValue.length() != 0 && wordLocation != null) {
                final ProductContext context = otLibrary.getInstance().getPurchaseInfo(this.GetProductId());
                final BlockQueries tr = (context == null) ? null : context.getNotes();
                if (tr != null && (Boolean) tr.spineTable.getValue()) {
                    final TrackTimeline notesDb = tr.database;
                    final DbSetupTask setupTask = EPubBlockLocation.rowMapper;
                    // Builds the clause "hash = ?", with the hash bound as its only argument.
                    final String where = String.format("%1$s = ?", "hash");
                    final Object[] args = {hashValue};
                    final TypedArrayArgs queryArgs = new TypedArrayArgs(Object.class, args);
                    final QueryResult ids = ((SqliteDataContext) notesDb).Query("blocks", where, queryArgs);
                    // Load every block sharing this hash
                    final ItemList records = new ItemList(EPubBlockLocation.class);
                    int index = 0;
                    while (true) {
                        final LongList idArray = (LongList) ids;
                        if (index >= idArray.count) {
                            break;
                        }
                        records.add(tr.getBlockById(idArray.values[index]));
                        index++;
                    }
                    final ArrayList items = records.items;
                    // With one matching block or none there is nothing to expand, so startLoc is
                    // returned unchanged.
                    if (items.size() <= 1) {
                        return new ObjectArray(BookLocation.class, new BookLocation[]{startLoc}, 1, false);
                    }
                    final ItemList results = new ItemList(BookLocation.class);
                    final int size = items.size();
                    // Example: blocks with ids 10, 42 and 77 and a word offset of 5 yield three
                    // locations, one per block id, each at offset 5 under startLoc's product id.
                    while (i < size) {
                        final Object o = items.get(i);
                        i++;
                        final DataObject blockLoc = (EPubBlockLocation) o;
                        results.add(otEPubWordLocation.create(startLoc.productId, blockLoc.GetObjectId(), wordLocation.wordOffset));
                    }
                    return results;
                }
                return new ObjectArray(BookLocation.class, new BookLocation[]{startLoc}, 1, false);
            }
        }
        return new ObjectArray(BookLocation.class, new BookLocation[]{startLoc}, 1, false);
    }
}
