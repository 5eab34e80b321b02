/*
 * Walks the body of one EPUB content document depth-first and records where verses, anchors, verse
 * links and data-rgloc elements fall, as a block id plus a count of words into that block. Text
 * nodes go to a WordTagger whose end-of-word callback advances the word counter, and data-block_id
 * attributes reset it, so each element's location reflects only the words before it. Verse
 * elements fill a three-level book, chapter and verse index in the verse database, anchors go to
 * the anchor database, and verse links go to the content database. CreateBuilder must run first to
 * build the schema, and AddVerseDataFromDom is then called once per spine item. The previous verse
 * and the current book and chapter row ids persist between those calls, so a new book or chapter
 * row is written only when the reference changes.
 */
package core.otEPubBuilder.builder.workers;

import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otEPubBuilder.builder.otEPubBuilderException;
import core.otEPubBuilder.builder.otPubBuilder;
import core.otEPubBuilder.builder.util.otPubDomNode;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;
import core.otFoundation.xml.sax2.nodes.otXmlTextNode;

import unnamed.ComposeHelpers;
import unnamed.Database;
import unnamed.Disposable;
import unnamed.JsonArray;
import unnamed.KeyedStore;
import unnamed.MetadataStore;
import unnamed.ObjectHashMap;
import unnamed.OTBaseObject;
import unnamed.ProductContext;
import unnamed.QueryResult2;
import unnamed.ResourceItem;
import unnamed.SqliteRowCursor;
import unnamed.StringFormatUtils;
import unnamed.TextString;
import unnamed.TimestampId;
import unnamed.ValueArray;
import unnamed.ValueDictionary;
import unnamed.WordParseListener;
import unnamed.WordTagger;

/**
 * Acts as its own WordParseListener, so the tagger it creates reports word boundaries straight
 * back into the counters below.
 */
public class otPubVerseIndexBuilder extends OTBaseObject implements WordParseListener {
    /**
     * Block id used for elements that appear before the first data-block_id element of the current
     * file.
     */
    private long mFirstBlockInFile;
    private ProductContext mResource;
    private Database mVerseDatabase;
    private Database mAnchorDatabase;
    private Database mContentDatabase;
    private WordTagger mWordTagger;
    /**
     * Number of words the tagger has ended since the last data-block_id element; set to -1 at the
     * start of each file and to 0 at each block element.
     */
    private long mCurrentWordCount;
    /**
     * A value of -1 means no data-block_id element has been seen yet in the current file.
     */
    private long mCurrentBlockId;
    /**
     * Spine id of the last index row written; a book row is skipped only when both the book and
     * this spine id match the previous verse.
     */
    private TextString mSpineIdForLastVerse;
    /**
     * Maps each parsed data-rgloc value to the word location of its element; a repeated value
     * keeps whatever putValue leaves for the later element.
     */
    private KeyedStore mRgWordLocations;
    /**
     * When set, an existing book or chapter row for the same spine is looked up and reused instead
     * of inserting another one.
     */
    private boolean mForceCanonical;
    /**
     * The previous verse and the two row ids below are not reset per file, so index continuity
     * carries across AddVerseDataFromDom calls.
     */
    private otVerseLocation mPrevVerseForBuildingVerseIndex;
    private long mCurrentBookRowIdForBuildingVerseIndex;
    private long mCurrentChapterRowIdForBuildingVerseIndex;

    /**
     * Builds the verse and anchor schemas, each inside its own transaction, and then constructs
     * the builder. The content database gets no tables here, so the verse_link_references table it
     * is later written to must already exist. The CREATE statements have no IF NOT EXISTS clause,
     * so both databases are expected to start empty.
     */
    public static otPubVerseIndexBuilder CreateBuilder(Database verseDatabase, Database anchorDatabase, Database contentDatabase, ProductContext resource)
    {
        otPubVerseIndexBuilder builder = null;
        StringBuilder sqlCreateStatements = null;

        Database v;

        v = verseDatabase;
        // Auto-commit is turned off and the schema statements are grouped between beginTransaction
        // and endTransaction.
        v.autoCommit = false;
        v.beginTransaction();

        sqlCreateStatements = new StringBuilder();
        // One row marks where a book starts within a spine; block_id and word_in_block give the
        // word position of that start.
        sqlCreateStatements.append("CREATE TABLE book_index(id INTEGER PRIMARY KEY, file_io_location INTEGER, book INTEGER, block_id INTEGER, word_in_block INTEGER, spine_id VARCHAR)");
        v.ExecuteSQL( sqlCreateStatements.toString());

        sqlCreateStatements = new StringBuilder();
        sqlCreateStatements.append("CREATE INDEX book_spine_index ON book_index (spine_id)");
        v.ExecuteSQL( sqlCreateStatements.toString());

        sqlCreateStatements = new StringBuilder();
        // book_id holds the id of the book_index row that the chapter belongs to.
        sqlCreateStatements.append("CREATE TABLE chapter_index(id INTEGER PRIMARY KEY, book_id INTEGER, file_io_location INTEGER, book INTEGER, chapter INTEGER, block_id INTEGER, word_in_block INTEGER, spine_id VARCHAR)");
        v.ExecuteSQL( sqlCreateStatements.toString());

        sqlCreateStatements = new StringBuilder();
        sqlCreateStatements.append("CREATE INDEX chapter_spine_index ON chapter_index (spine_id, book_id)");
        v.ExecuteSQL( sqlCreateStatements.toString());

        sqlCreateStatements = new StringBuilder();
        // chapter_id holds the id of the chapter_index row, which completes the verse, chapter and
        // book chain.
        sqlCreateStatements.append("CREATE TABLE verse_index(id INTEGER PRIMARY KEY, chapter_id INTEGER, file_io_location INTEGER, book INTEGER, chapter INTEGER, verse INTEGER, block_id INTEGER, word_in_block INTEGER, spine_id VARCHAR)");
        v.ExecuteSQL( sqlCreateStatements.toString());

        sqlCreateStatements = new StringBuilder();
        sqlCreateStatements.append("CREATE INDEX verse_spine_index ON verse_index (spine_id, chapter_id)");
        v.ExecuteSQL( sqlCreateStatements.toString());

        sqlCreateStatements = new StringBuilder();
        sqlCreateStatements.append("CREATE INDEX location_index ON verse_index (file_io_location)");
        v.ExecuteSQL( sqlCreateStatements.toString());

        sqlCreateStatements = new StringBuilder();
        sqlCreateStatements.append("CREATE INDEX block_id_index ON verse_index (block_id)");
        v.ExecuteSQL( sqlCreateStatements.toString());

        sqlCreateStatements = new StringBuilder();
        // Supports lookups by book, chapter and verse within a given spine.
        sqlCreateStatements.append("CREATE INDEX bcv_index ON verse_index (book, chapter, verse, spine_id)");
        v.ExecuteSQL( sqlCreateStatements.toString());

        sqlCreateStatements = new StringBuilder();
        sqlCreateStatements.append("CREATE INDEX spine_index ON verse_index (spine_id)");
        v.ExecuteSQL( sqlCreateStatements.toString());

        v.endTransaction();

        v = anchorDatabase;
        v.autoCommit = false;
        v.beginTransaction();
        sqlCreateStatements = new StringBuilder();
        // Has no key or uniqueness constraint, so every element carrying an id or name adds its
        // own row, duplicates included.
        sqlCreateStatements.append("CREATE TABLE anchor_index(file_index INTEGER, file_offset INTEGER, anchor_id VARCHAR, block_id INTEGER, word_id INTEGER)");
        v.ExecuteSQL( sqlCreateStatements.toString());

        sqlCreateStatements = new StringBuilder();
        sqlCreateStatements.append("CREATE TABLE anchor_usage(rowid INTEGER PRIMARY KEY, origin_block_id INTEGER, origin_word_id INTEGER, target_anchor_id VARCHAR, target_file_index INTEGER, target_block_id INTEGER, target_word_id INTEGER)");
        v.ExecuteSQL( sqlCreateStatements.toString());

        sqlCreateStatements = new StringBuilder();
        sqlCreateStatements.append("CREATE INDEX location_index ON anchor_index (file_index)");
        v.ExecuteSQL( sqlCreateStatements.toString());

        sqlCreateStatements = new StringBuilder();
        sqlCreateStatements.append("CREATE INDEX anchor_id_index ON anchor_index (anchor_id)");
        v.ExecuteSQL( sqlCreateStatements.toString());
        v.endTransaction();

        builder = new otPubVerseIndexBuilder(verseDatabase, anchorDatabase, contentDatabase);
        
        MetadataStore metadata = resource.getProductInfo();
        // Without product metadata, canonical forcing stays off and book and chapter rows are
        // added purely on change.
        builder.mForceCanonical = metadata != null ? metadata.isCanonicalForced() : false;

        builder.mResource = resource;
        
        return builder;
    }

    /**
     * Only stores the databases and sets every counter and row id to its -1 sentinel; it creates
     * no tables, so a builder made directly expects the schema to exist already.
     */
    public otPubVerseIndexBuilder(Database verseDatabase, Database anchorDatabase, Database contentDatabase)
    {
        mVerseDatabase = verseDatabase;
        mAnchorDatabase = anchorDatabase;
        mContentDatabase = contentDatabase;
        mWordTagger = null;
        mCurrentWordCount = 0;
        mCurrentBlockId = -1;
        mSpineIdForLastVerse = null;
        // The store is typed to hold otEPubWordLocation values.
        mRgWordLocations = new KeyedStore(otEPubWordLocation.class);
        mForceCanonical = false;
        mPrevVerseForBuildingVerseIndex = null;
        mCurrentBookRowIdForBuildingVerseIndex = -1;
        mCurrentChapterRowIdForBuildingVerseIndex = -1;
    }

    /**
     * Indexes a single spine item. It creates a new tagger, resets the block and word counters and
     * opens a transaction on all three databases. The transactions are ended in the finally block,
     * so they are closed even when an otEPubBuilderException aborts the walk. Only the body
     * subtree is visited.
     */
    public void AddVerseDataFromDom(otPubDomNode dom, String spineId, long blockIdOfFirstToken, ResourceItem res)
    {
        otPubDomNode body;
        mWordTagger = null;
        mWordTagger = new WordTagger();
        mWordTagger.listener = this;

        mWordTagger.start();

        mCurrentBlockId = -1;
        // Stays -1 until the first data-block_id element; until then element locations report a
        // word id of -1.
        mCurrentWordCount = -1;
        mFirstBlockInFile = blockIdOfFirstToken;
        mContentDatabase.beginTransaction();
        mAnchorDatabase.beginTransaction();
        mVerseDatabase.beginTransaction();
        try
        {
            body = otPubDomNode.GetFirstChildWithName(dom, "body");
            _addVerseData(body, spineId, res);
        }
        finally
        {
            mContentDatabase.endTransaction();
            mAnchorDatabase.endTransaction();
            mVerseDatabase.endTransaction();
        }
    }

    /**
     * Closes and clears only the verse and anchor databases; the content database is left with its
     * owner. After this call, GetVerseDatabase returns null, and the Has methods no longer have a
     * database to query.
     */
    public void CloseDatabases()
    {
        if (mVerseDatabase != null)
        {
            mVerseDatabase.Close();
            mVerseDatabase = null;
        }

        if (mAnchorDatabase != null)
        {
            mAnchorDatabase.Close();
            mAnchorDatabase = null;
        }
    }

    /**
     * This is the only tagger callback that changes state. Each finished word adds one, so
     * word_in_block equals the number of words completed in the block before the element.
     */
    @Override
    public void DidEndWordAtOffsetInString(WordTagger tagger, TextString str, int offset, TextString word, JsonArray queues)
    {
        mCurrentWordCount++;
    }

    @Override
    public void DidFindPunctuationAtOffsetInString(WordTagger tagger, TextString str, int offset, TextString punctuation, ObjectHashMap queues)
    {
    }

    /**
     * Returns true for every text fragment and records nothing from it.
     */
    @Override
    public boolean DidFindTextInWordAtOffsetInString(WordTagger tagger, TextString str, int offset, TextString textFound, ObjectHashMap queues)
    {
        return true;
    }

    @Override
    public void DidFindWhitespaceAtOffsetInString(WordTagger tagger, TextString str, int offset, TextString space, ObjectHashMap queues)
    {
    }

    @Override
    public void DidStartWordAtOffsetInString(WordTagger tagger, int offset, TextString str, ObjectHashMap queues)
    {
    }

    public Database GetAnchorDatabase()
    {
        return mAnchorDatabase;
    }

    /**
     * A map with the key being the data-rgloc value of an element and the
     * value being the otEPubWordLocation pointing to the dom position from
     * which the word needs to be counted.
     */
    public KeyedStore GetContentElementLocations()
    {
        return mRgWordLocations;
    }

    public Database GetVerseDatabase()
    {
        return mVerseDatabase;
    }

    /**
     * Returns true if any verse_index row, from any spine, has a book number in the inclusive
     * range 67 to 93. Only the presence of a row is checked, and no values are read.
     */
    public boolean HasApocryphaBooks()
    {
        boolean hasVerseData = false;
        Disposable result = mVerseDatabase.query("SELECT * FROM verse_index WHERE book BETWEEN 67 AND 93", null);
        if (result != null)
        {
            try {
                if ( ((SqliteRowCursor)result).hasRow() ) {
                    hasVerseData = true;
                }
            }
            finally
            {
                result.Dispose();
            }
        }
        
        return hasVerseData;
    }

    /**
     * Returns true if the book_index table holds at least one row for the spine id 'main'. COUNT
     * returns a single row even when no rows match, so the count value decides the result.
     */
    public boolean HasVerseData()
    {
        boolean hasVerseData = false;
        Disposable result = mVerseDatabase.query("SELECT COUNT(book) FROM book_index WHERE spine_id = 'main'", null);
        if( result != null )
        {
            try{
                SqliteRowCursor reader = (SqliteRowCursor)result;
                if (reader.hasRow())
                {
                    long count = reader.readLong(0);
                    if (count > 0)
                    {
                        hasVerseData = true;
                    }
                }
            }finally{
                result.Dispose();
            }
        }
        
        return hasVerseData;
    }

    @Override
    public String TextForDecryptWordId(WordTagger tagger, int wordId, TextString containerTagName, ObjectHashMap queues)
    {
        return null;
    }

    /**
     * Visits nodes in pre-order. An element's attributes are recorded before its children are
     * visited, so the stored location points at the word count reached just before the element's
     * own text. Text nodes only feed the tagger, and node types other than text and element are
     * ignored together with their subtrees.
     */
    public void _addVerseData(otPubDomNode node, String spineId, ResourceItem res)
    {
        otXmlNode xmlNode = node.GetNode();
        if (xmlNode instanceof otXmlTextNode)
        {
            TextString text = new TextString(xmlNode.GetText());
            mWordTagger.parseText(text, null);
        }
        else if (xmlNode instanceof otXmlElement)
        {
            int j;
            QueryResult2 vlinkParts = null;
            QueryResult2 children;
            int childCount = 0;
            otXmlElement element = OTBaseObject.asType(xmlNode, otXmlElement.class);
            // Finishing the tagger here closes any open word, which can trigger
            // DidEndWordAtOffsetInString, so text on either side of a word-break element is never
            // counted as one word.
            if (otPubBuilder.IsWordBreakElement(element))
            {
                mWordTagger.finish();
                mWordTagger.start();
            }
            if (element.GetAttr("data-block_id") != null)
            {
                String ebookId = element.GetAttr("data-block_id");
                // Only the leading digits of the attribute are parsed, and the word count restarts
                // at 0 for the new block.
                mCurrentBlockId = StringFormatUtils.parseLeadingLong(new TextString(ebookId).value);
                mCurrentWordCount = 0;
            }
            // For example, before any block element in a file whose first token is in block 7, the
            // location is (7, -1). After data-block_id="42" and three finished words, it is (42,
            // 3).
            long blockId = mCurrentBlockId < 0 ? mFirstBlockInFile : mCurrentBlockId;
            long wordId = mCurrentBlockId < 0 ? -1 : mCurrentWordCount;
            // The same location object is attached to the DOM node and, when data-rgloc is
            // present, stored in the rgloc map.
            otEPubWordLocation wordLocation = otEPubWordLocation.create(0, blockId, wordId);
            node.SetWordLocation(wordLocation);
            String rgLoc = element.GetAttr("data-rgloc");
            if (rgLoc != null)
            {
                // A data-rgloc value that cannot be read as a number stops the build with an
                // exception.
                TimestampId loc = new TextString(rgLoc).toOtLong();
                if (loc == null)
                {
                    throw new otEPubBuilderException("Unable to parse RG ID attribute '".concat(rgLoc.concat("' as integer")));
                }
                mRgWordLocations.putValue(loc.value, wordLocation);
            }
            String anchorId = element.GetAttr("id");
            // A meta element's name attribute is not treated as an anchor; for every other
            // element, name is used only when id is missing.
            if (anchorId == null && !element.IsTagNamed("meta"))
            {
                anchorId = element.GetAttr("name");
            }
            if (anchorId != null)
            {
                otEPubLocation location = node.GetLocation().getPhysicalLocation();

                Object[] argsAnchorInsert = new Object[4];
                argsAnchorInsert[0] = location.spineIndex;
                argsAnchorInsert[1] = location.spineItemOffset;
                argsAnchorInsert[2] = blockId;
                argsAnchorInsert[3] = wordId;

                // The numeric fields are formatted into the statement as integers, and the anchor
                // id is passed as a bound argument.
                TextString sql = TextString.format("                    INSERT INTO anchor_index (file_index, file_offset, anchor_id, block_id, word_id)                     VALUES(%1$d, %2$d, ?, %3$d, %4$d)", argsAnchorInsert);
                mAnchorDatabase.execWithArgs(sql.value, ValueArray.fromString(anchorId));
            }
            if (element.IsTagNamed("a"))
            {
                if (element.HasClass("footnote"))
                {
                    String footnote = element.GetAttr("href");
                    TextString href = new TextString(footnote);
                    if (href.value.length() == 0)
                    {
                        href = TextString.fromString(element.GetAttr("data-href"));
                    }
                }
                // A data-vlink value holds either one verse link or two links joined by a hyphen.
                // Each non-empty value adds one verse_link_references row that carries this
                // element's block and word position.
                String vlink = element.GetAttr("data-vlink");
                TextString commandValue = new TextString(vlink);
                if (commandValue.value.length() > 0)
                {
                    // Splitting on every hyphen means a value with two hyphens yields three parts
                    // and is rejected below.
                    vlinkParts = commandValue.splitChars("-");
                    ValueDictionary insert = ComposeHelpers.createNamedValue(blockId, "block_id");
                    insert.putLong(wordId, "word_id");
                    if (vlinkParts.items.size() == 0)
                    {
                        throw new otEPubBuilderException("Failed to create a verse reference from '".concat(commandValue.value.concat("'")));
                    }
                    otVerseLocation startVerse = otVerseLocation.parseVerseLink((TextString)vlinkParts.get(0));
                    if (startVerse == null)
                    {
                        throw new otEPubBuilderException("Failed to create verse location from '".concat(((TextString)vlinkParts.get(0)).value.concat("' (part of '".concat(commandValue.value.concat("')")))));
                    }
                    insert.putLong(startVerse.book, "start_book");
                    insert.putLong(startVerse.chapter, "start_chapter");
                    insert.putLong(startVerse.verse, "start_verse");
                    if (vlinkParts.items.size() == 2)
                    {
                        otVerseLocation endVerse = otVerseLocation.parseVerseLink((TextString)vlinkParts.get(1));
                        if (endVerse == null)
                        {
                            throw new otEPubBuilderException("Failed to create verse location from '".concat(((TextString)vlinkParts.get(1)).value.concat("' (part of '".concat(commandValue.value.concat("')")))));
                        }
                        // From here on, startVerse holds the end of the range. For a one-part
                        // link, the end columns repeat the start.
                        startVerse = endVerse;
                    }
                    else if (vlinkParts.items.size() > 2)
                    {
                        throw new otEPubBuilderException("Got smelly vlink with more than two parts in the range: '".concat(commandValue.value.concat("'")));
                    }
                    insert.putLong(startVerse.book, "end_book");
                    insert.putLong(startVerse.chapter, "end_chapter");
                    insert.putLong(startVerse.verse, "end_verse");
                    mContentDatabase.Insert("verse_link_references", insert);
                }
            }
            // Every data-verse element adds one verse_index row. Book and chapter rows are added
            // only when the book or chapter changes, or, with canonical forcing, when no row
            // exists yet for that spine.
            if (element.GetAttr("data-verse") != null)
            {
                String vloc = element.GetAttr("data-verse");
                TextString v = new TextString(vloc);
                otVerseLocation verseLocation = otVerseLocation.parseVerse(v);
                if (verseLocation == null)
                {
                    throw new otEPubBuilderException(String.format("Invalid Verse in data-verse attribute: %1$s", v.value));
                }
                otEPubLocation location = node.GetLocation().getPhysicalLocation();
                // Quotes are doubled so the spine id can be embedded in the SQL literals below
                String quotedSpineId = spineId != null ? spineId.replace("'", "''") : null;
                long lastBookRowId = -1;
                boolean shouldAddBookToIndex = true;
                // A book number of 0 or less adds no book row, and the chapter row keeps the book
                // row id already current.
                if (verseLocation.book > 0)
                {
                    if (this.mPrevVerseForBuildingVerseIndex != null && verseLocation.book == this.mPrevVerseForBuildingVerseIndex.book && this.mSpineIdForLastVerse != null && this.mSpineIdForLastVerse.equalsString(spineId, true))
                    {
                        shouldAddBookToIndex = false;
                    }
                    // Captured before the canonical lookup, so the chapter row id is reset on a
                    // book change even when an existing book row is reused.
                    boolean isNewBook = shouldAddBookToIndex;
                    if (shouldAddBookToIndex && this.mForceCanonical)
                    {
                        // Looks for a book row already recorded for this book in the same spine;
                        // when one is found, its id becomes the current book row instead of
                        // inserting a new one.
                        Disposable reader = this.mVerseDatabase.rawQuery(TextString.format("SELECT id FROM book_index WHERE book=%1$d AND spine_id='%2$s'", verseLocation.book, quotedSpineId).value, null);
                        if (reader != null)
                        {
                            try{
                                SqliteRowCursor readerRow = (SqliteRowCursor)reader;
                                if (readerRow.isReadable())
                                {
                                    shouldAddBookToIndex = false;
                                    lastBookRowId = readerRow.readLong(0);
                                    this.mCurrentBookRowIdForBuildingVerseIndex = lastBookRowId;
                                }
                            }finally{
                                if( reader != null ) reader.Dispose();
                            }
                        }
                    }
                    if (shouldAddBookToIndex)
                    {
                        ValueDictionary insert = new ValueDictionary();
                        // The raw block id and word count are stored here, so -1 is written when
                        // no data-block_id has been seen yet in this file.
                        insert.putLong(location.packedPosition(), "file_io_location");
                        insert.putLong(verseLocation.book, "book");
                        insert.putLong(mCurrentBlockId, "block_id");
                        insert.putLong(mCurrentWordCount, "word_in_block");
                        insert.putString("spine_id", spineId);
                        lastBookRowId = mVerseDatabase.Insert("book_index", insert);
                        mSpineIdForLastVerse = new TextString(spineId);
                        this.mCurrentBookRowIdForBuildingVerseIndex = lastBookRowId;
                    }
                    if (isNewBook)
                    {
                        this.mCurrentChapterRowIdForBuildingVerseIndex = -1;
                    }
                }
                long lastChapterRowId = -1;
                shouldAddBookToIndex = true;
                // Example: if the previous verse was 3:16 and this one is 3:17, the current
                // chapter row is kept. A move to 4:1, a new book, or no previous verse adds or
                // looks up a chapter row instead.
                if (!(this.mPrevVerseForBuildingVerseIndex == null || mCurrentChapterRowIdForBuildingVerseIndex < 0 || verseLocation.book != this.mPrevVerseForBuildingVerseIndex.book || verseLocation.chapter != this.mPrevVerseForBuildingVerseIndex.chapter))
                {
                    shouldAddBookToIndex = false;
                }
                if (shouldAddBookToIndex && this.mForceCanonical)
                {
                    // With canonical forcing, an existing chapter row for this book, chapter and
                    // spine is reused instead of inserting a new one.
                    Disposable reader = this.mVerseDatabase.rawQuery(TextString.format("SELECT id FROM chapter_index WHERE book=%1$d AND chapter=%2$d AND spine_id='%3$s'", verseLocation.book, verseLocation.chapter, quotedSpineId).value, null);
                    if (reader != null)
                    {
                        try{
                            SqliteRowCursor readerRow = (SqliteRowCursor)reader;
                            if (readerRow.isReadable())
                            {
                                shouldAddBookToIndex = false;
                                lastChapterRowId = readerRow.readLong(0);
                                this.mCurrentChapterRowIdForBuildingVerseIndex = lastChapterRowId;
                            }
                        }finally{
                            if( reader != null ) reader.Dispose();
                        }
                    }
                }
                if (shouldAddBookToIndex)
                {
                    ValueDictionary insert = new ValueDictionary();
                    // Links the chapter to the current book row id, which is -1 if no book row has
                    // been recorded yet.
                    insert.putLong(this.mCurrentBookRowIdForBuildingVerseIndex, "book_id");
                    insert.putLong(location.packedPosition(), "file_io_location");
                    insert.putLong(verseLocation.book, "book");
                    insert.putLong(verseLocation.chapter, "chapter");
                    insert.putLong(mCurrentBlockId, "block_id");
                    insert.putLong(mCurrentWordCount, "word_in_block");
                    insert.putString("spine_id", spineId);
                    lastChapterRowId = mVerseDatabase.Insert("chapter_index", insert);
                    mSpineIdForLastVerse = new TextString(spineId);
                    mCurrentChapterRowIdForBuildingVerseIndex = lastChapterRowId;
                }
                ValueDictionary insert = new ValueDictionary();
                // chapter_id is the chapter row that was just inserted, looked up or carried over
                // from the previous verse.
                insert.putLong(mCurrentChapterRowIdForBuildingVerseIndex, "chapter_id");
                insert.putLong(location.packedPosition(), "file_io_location");
                insert.putLong(verseLocation.book, "book");
                insert.putLong(verseLocation.chapter, "chapter");
                insert.putLong(verseLocation.verse, "verse");
                insert.putLong(mCurrentBlockId, "block_id");
                insert.putLong(mCurrentWordCount, "word_in_block");
                insert.putString("spine_id", spineId);
                mVerseDatabase.Insert("verse_index", insert);
                mSpineIdForLastVerse = new TextString(spineId);
                // Updated only after all three inserts, so the comparisons above always see the
                // verse that came before this one.
                mPrevVerseForBuildingVerseIndex = verseLocation;
            }
            // Children are visited after this element's rows are written, so words in the
            // element's own text are counted after its location has been taken.
            children = node.GetChildren();
            if (children != null)
            {
                childCount = children.items.size();
            }
            for (j = 0; j < childCount; j++)
            {
                _addVerseData((otPubDomNode)children.get(j), spineId, res);
            }
        }
    }
}
