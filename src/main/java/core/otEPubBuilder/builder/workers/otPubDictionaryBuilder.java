/*
 * Builds an SQLite word index that maps dictionary words to the places in written EPUB files where
 * they are defined. CreateBuilder creates the words, locations and entries tables and two views,
 * then returns the builder. AddDictionaryDataFromDom is then called once per document. It finds
 * the body element and walks the otPubDomNode tree. For each section or anchor element that has a
 * data-dict attribute, it stores the element's words (plus ligature forms and a Strong's lemma),
 * one location row keyed by data-dict-loc-id, and one entry row for each word linking it to that
 * location. The tree must already carry physical and word locations, as otPubDomWriter produces.
 * HasDictionaryData and CloseDatabase report on and release the same database handle.
 */
package core.otEPubBuilder.builder.workers;

import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otEPubBuilder.builder.domTransforms.otDomOTPubForm;
import core.otEPubBuilder.builder.otEPubBuilderException;
import core.otEPubBuilder.builder.util.otPubDomNode;
import core.otFoundation.logging.otLogger;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;

import unnamed.BookLocation;
import unnamed.Database;
import unnamed.Disposable;
import unnamed.JsonArray;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.QueryResult2;
import unnamed.SqliteRowCursor;
import unnamed.StringFormatUtils;
import unnamed.TextString;
import unnamed.TextUtils2;
import unnamed.TextUtils3;
import unnamed.ValueArray;
import unnamed.ValueDictionary;

public class otPubDictionaryBuilder
extends OTBaseObject
{
    /**
     * Shared by every method; CloseDatabase sets it to null, so no other method may be called
     * after that.
     */
    private Database mDb;

    /**
     * Creates no schema, so the tables and views must already exist. CreateBuilder is the path
     * that builds them and then calls this.
     */
    public otPubDictionaryBuilder(Database db)
    {
        this.mDb = db;
    }

    // CreateBuilder()
    // Return a new instance of the otPubDictionaryBuilder object.
    //
    // Create all tables, indexes and views needed by the builder.
    public static otPubDictionaryBuilder CreateBuilder(Database db)
    {
        // Auto-commit is switched off on the connection and stays off for the builder's later
        // work. The tables are created without IF NOT EXISTS, so the database must not already
        // contain them.
        db.autoCommit = false;
        db.beginTransaction();

        // Create the words table
        //
        db.ExecuteSQL("CREATE TABLE words(id INTEGER PRIMARY KEY, word VARCHAR, is_alternate INTEGER)");
        // NOCASE collation makes this index serve case-insensitive lookups. The exact "word = ?"
        // queries below use the default binary collation and are served by words_word_index
        // instead.
        db.ExecuteSQL("CREATE INDEX words_index ON words(word COLLATE NOCASE)");

        // Create the locations table
        //
        db.ExecuteSQL("CREATE TABLE locations(id INTEGER PRIMARY KEY, fileIndex INTEGER, fileOffset INTEGER, block_id INTEGER, word_id INTEGER)");

        // Create the entries table
        //
        db.ExecuteSQL("CREATE TABLE entries(id INTEGER PRIMARY KEY, locId INTEGER, wordId INTEGER, spineId VARCHAR, FOREIGN KEY(locId) REFERENCES locations(id), FOREIGN KEY(wordId) REFERENCES words(id))");
        // Both foreign-key columns are indexed because both views join entries to locations and
        // words through them.
        db.ExecuteSQL("CREATE INDEX entry_locId_index ON entries(locId)");
        db.ExecuteSQL("CREATE INDEX entry_wordId_index ON entries(wordId)");

        // Create views for the entries table
        //
        // Dictionary view
        // ---------------
        // This view returns the columns:
        //     word, entryWord, spineId, fileIndex, fileOffset, selector, wordId, entryId
        // where "selector" is a CSS selector for the element whose data-dict-loc-id matches the
        // entry's location; only non-alternate words produce a selector.
        //
        db.ExecuteSQL("CREATE VIEW dictionary_vw AS" +
              "                                 SELECT words.word as word, words.word as entryWord, spineId, fileIndex, fileOffset," +
              "                                     (SELECT '[data-dict-loc-id=\"' || locations.id || '\"]' FROM entries e2 JOIN words w2 ON w2.id = e2.wordId WHERE e2.locId = entries.locId AND w2.is_alternate = 0 GROUP BY e2.locId) as selector," +
              "                                 words.id as wordId, entries.id as entryId" +
              "                                 FROM entries" +
              "                                 JOIN words ON entries.wordId = words.id" +
              "                                 JOIN locations ON entries.locId = locations.id" +
              "                             " );

        // Dictionary index
        // ----------------
        // Maps each word to its packed file location (file index in the high 32 bits, file
        // offset in the low bits) and its spine ID.
        //
        db.ExecuteSQL("CREATE VIEW dictionary_index AS" +
              "                              SELECT (fileIndex << 32) + fileOffset as file_io_location, word, spineId as spine_id" +
              "                              FROM entries" +
              "                              JOIN words ON wordId = words.id" +
              "                              JOIN locations ON locations.id = locId;" +
              "                              " );

        // Matches the binary-collation "word = ?" lookup that runs for every word, ligature form
        // and lemma in _addDictionaryData.
        db.ExecuteSQL("CREATE INDEX words_word_index ON words(word)");
        db.endTransaction();

        // Return a new instance
        //
        return new otPubDictionaryBuilder(db);
    }

    // AddDictionaryDataFromDom()
    // Add dictionary data from the given DOM structure, adding the dictionary data to the DB.
    public void AddDictionaryDataFromDom(otPubDomNode docNode, String spineId)
    {
        // One transaction covers all word, location and entry rows of a document. The finally
        // block ends it even when the walk throws, for example on a location id mismatch.
        this.mDb.beginTransaction();
        try
        {
            // Only the first element named body, in any case, and its subtree are indexed. The
            // document must contain one, because the result is passed on without a null check.
            otPubDomNode bodyNode = otPubDomNode.GetFirstChildWithName(docNode, "body");

            _addDictionaryData(bodyNode, spineId);
        }
        finally
        {
            this.mDb.endTransaction();
        }
    }

    /**
     * Recursive pre-order walk: the node itself is handled first, then each child in order. For a
     * qualifying element, the word list is built from data-dict and data-dict_alt. Words not yet
     * in the words table are inserted, along with new ligature forms and the Strong's lemma. The
     * element's location row is then inserted with the id from data-dict-loc-id. Finally, an
     * entries row is written for each word and for each newly inserted ligature form.
     */
    public void _addDictionaryData(otPubDomNode rootNode, String spineId)
    {
        otXmlNode tempNode = rootNode.GetNode();
        // Text and CDATA nodes carry no attributes or child wrappers, so returning here ends the
        // recursion at those leaves.
        if (!(tempNode instanceof otXmlElement))
            return;

        otXmlElement nodeForList = OTBaseObject.asType(tempNode, otXmlElement.class);

        String dataDict = nodeForList.GetAttr("data-dict");

        // Only section and anchor elements carry dictionary data.
        //
        if (dataDict != null && (nodeForList.IsTagNamed("section") || nodeForList.IsTagNamed("a")))
        {
            TextString dataDictText = new TextString(dataDict);
            MutableOTString strongSource = null;
            // data-dict is HTML-unescaped and split on '|'; for example "love|loved" yields two
            // words. Later loops trim each piece and skip the empty ones.
            JsonArray arrayPrimary = TextUtils2.unescapeHtml(dataDictText, null).split('|');

            QueryResult2 altList;
            // data-dict_alt words are merged into the same list. altList is kept so that the
            // insert loop can flag those words as alternates.
            String altStr = nodeForList.GetAttr("data-dict_alt");
            if (altStr != null)
            {
                altList = TextUtils2.unescapeHtml(new TextString(altStr), null).split('|');
                int altCount = altList.items.size();
                for (int i = 0; i < altCount; i++)
                {
                    arrayPrimary.mergeSorted(altList.get(i));
                }
            }
            else
            {
                altList = null;
            }

            // Holds ligature forms newly inserted for this element; they get their entries rows
            // only after the location row exists.
            JsonArray altEntries = new JsonArray();
            // Two bind lists are reused throughout, one for SELECT lookups and one for INSERTs,
            // and each is cleared before use.
            ValueArray bindVariables = new ValueArray();
            ValueArray bindVariables2 = new ValueArray();

            // First, add each word to the list of words - skipping any we've already seen. The unique words
            // will get their ID values.
            //
            for (int index = 0; index < arrayPrimary.items.size(); index++)
            {
                MutableOTString wordStringMut = new MutableOTString((TextString) arrayPrimary.get(index));
                wordStringMut.trimWhitespace();
                // Whitespace-only pieces are skipped here and again in the entry loop, so they
                // never reach the tables.
                if (wordStringMut.buffer.length() > 0)
                {
                    long isAlternate = 0;
                    // The untrimmed piece is looked up in altList, because altList holds the
                    // pieces as split.
                    if ((altList != null) && altList.contains((TextString) arrayPrimary.get(index)))
                        isAlternate = 1;

                    bindVariables.Clear();
                    bindVariables.addString(wordStringMut.buffer.toString());
                    // A word is inserted only when no row with exactly this text exists, so the
                    // first element to list it decides its is_alternate flag. Later elements reuse
                    // that row. Because words has no unique constraint on word, it is this SELECT,
                    // not INSERT OR IGNORE, that keeps words unique.
                    Disposable rowWordId = mDb.query("SELECT id FROM words WHERE word = ?", bindVariables);
                    try
                    {
                        // A null cursor is treated like an empty result and leads to an insert.
                        if (rowWordId == null || !((SqliteRowCursor) rowWordId).moveToNext())
                        {
                            bindVariables2.Clear();
                            bindVariables2.addString(wordStringMut.buffer.toString());
                            bindVariables2.addLong(isAlternate);
                            mDb.executeUpdate("INSERT OR IGNORE INTO words (word, is_alternate) VALUES(?, ?)", bindVariables2);
                        }
                    }
                    finally
                    {
                        // Disposing in finally releases the cursor even when the insert throws.
                        if (rowWordId != null)
                            rowWordId.Dispose();
                    }

                    // Add an alternate entry holding the ligature version of the word, but only if
                    // it differs from the word itself.
                    //
                    MutableOTString ligatureVersion = new MutableOTString(wordStringMut);

                    // The copy is normalized, and ligature characters are translated when present;
                    // only a form that then differs from the trimmed word is stored.
                    ligatureVersion.normalize(true);
                    if (TextUtils3.containsDigitalLigatures(ligatureVersion))
                        ligatureVersion.translateLigatures();

                    if (!ligatureVersion.equalsText(wordStringMut.getString(), true))
                    {
                        bindVariables.Clear();
                        bindVariables.addString(ligatureVersion.buffer.toString());
                        Disposable rowLigatureId = mDb.query("SELECT id FROM words WHERE word = ?", bindVariables);
                        try
                        {
                            // Ligature forms are always stored with is_alternate 1. They are
                            // queued in altEntries only when newly inserted, so a form already
                            // added by an earlier element gets no entry for this element.
                            if (rowLigatureId == null || !((SqliteRowCursor) rowLigatureId).moveToNext())
                            {
                                bindVariables2.Clear();
                                bindVariables2.addString(ligatureVersion.buffer.toString());
                                bindVariables2.addLong(1L);
                                mDb.executeUpdate("INSERT OR IGNORE INTO words (word, is_alternate) VALUES(?, ?)", bindVariables2);
                                altEntries.addItem(ligatureVersion);
                            }
                        }
                        finally
                        {
                            if (rowLigatureId != null)
                                rowLigatureId.Dispose();
                        }
                    }

                    // Remember the first word that is a Strong's reference once the "g" and "h"
                    // prefixes are removed.
                    //
                    if (strongSource == null)
                    {
                        // The Strong's test runs on a copy with the "g" and "h" text replaced.
                        // strongSource keeps the full word, and only the first word that passes is
                        // used.
                        String wordString = wordStringMut.buffer.toString();
                        MutableOTString strongsHyphenatedString = new MutableOTString(wordString);
                        strongsHyphenatedString.replaceText("g", "", false);
                        strongsHyphenatedString.replaceText("h", "", false);
                        if (TextUtils3.isStrongsPrefixed(strongsHyphenatedString))
                            strongSource = new MutableOTString(wordStringMut);
                    }
                }
            }

            // Add the lemma of the Strong's reference as an alternate word, unless it is already
            // one of the listed words.
            //
            if (strongSource != null)
            {
                // The lemma is looked up from the unstripped word, prefix letters included.
                String lemma = otDomOTPubForm.GetLemmaForStrongs(strongSource.buffer.toString());
                MutableOTString lemmaMut = new MutableOTString(lemma);
                if (lemmaMut.buffer.length() > 0)
                {
                    lemmaMut.normalize(true);

                    // The lemma is appended to arrayPrimary only when it is newly inserted into
                    // words, and only then does it get an entries row in the loop below. A lemma
                    // already stored by another element is not linked to this location.
                    if (!arrayPrimary.contains(new TextString(lemmaMut)))
                    {
                        bindVariables.Clear();
                        bindVariables.addString(lemmaMut.buffer.toString());
                        Disposable rowWordId = mDb.query("SELECT id FROM words WHERE word = ?", bindVariables);
                        try
                        {
                            if (rowWordId == null || !((SqliteRowCursor) rowWordId).moveToNext())
                            {
                                bindVariables2.Clear();
                                bindVariables2.addString(lemmaMut.buffer.toString());
                                bindVariables2.addLong(1L);
                                mDb.executeUpdate("INSERT OR IGNORE INTO words (word, is_alternate) VALUES(?, ?)", bindVariables2);
                                arrayPrimary.addItem(new TextString(lemmaMut));
                            }
                        }
                        finally
                        {
                            if (rowWordId != null)
                                rowWordId.Dispose();
                        }
                    }
                }
            }

            // Now add the span location along with the address of its file/offset data.
            //
            BookLocation dictionaryLocation = rootNode.GetLocation();
            // The node must already have a location; otPubDomWriter sets the physical part while
            // writing the file.
            otEPubLocation physicalAddress = dictionaryLocation.GetEPubLocation();

            ValueDictionary locationValues = new ValueDictionary();
            String dictLocId = nodeForList.GetAttr("data-dict-loc-id");
            // parseLeadingLong reads the number at the start of data-dict-loc-id; for example "42"
            // gives 42. A result of 0 or less leaves id unset, so SQLite assigns a positive id and
            // the check after the insert throws. In effect, the attribute must hold a positive
            // number.
            long locationId = StringFormatUtils.parseLeadingLong(new TextString(dictLocId).value);
            if (locationId > 0L)
                locationValues.putLong(locationId, "id");

            // dictionary_index packs these two values as fileIndex shifted left 32 bits plus
            // fileOffset. For example, fileIndex 3 and fileOffset 100 give 12884901888 + 100 =
            // 12884901988.
            locationValues.putLong(physicalAddress.spineIndex, "fileIndex");
            locationValues.putLong(physicalAddress.spineItemOffset, "fileOffset");

            // Add the word location also
            //
            otEPubWordLocation wordLoc = dictionaryLocation.getWordLocation();
            // A node that has only a physical location stops indexing here. The exception also
            // passes through the caller's finally block, which ends the transaction.
            if (wordLoc == null)
                throw new otEPubBuilderException("Missing block/word location for DOM node");
            locationValues.putLong(wordLoc.getSpineItemId(), "block_id");
            locationValues.putLong(wordLoc.wordOffset, "word_id");

            // Now insert this location into the database; its row ID must match data-dict-loc-id.
            //
            long locId = mDb.Insert("locations", locationValues);
            // dictionary_vw builds its CSS selector from locations.id, so that id must equal the
            // element's data-dict-loc-id. Any other result aborts the document.
            if (locId != locationId)
                throw new otEPubBuilderException(String.format("Error inserting location ID %d (actual %d) for entry on '%s'",
                        Long.valueOf(locationId), Long.valueOf(locId), dataDict));

            // Now add the entry for each word of the dictionary
            //
            ValueDictionary entryValues = new ValueDictionary();
            // arrayPrimary now also holds the data-dict_alt words and any newly added lemma. Each
            // word's id is looked up again by its exact trimmed text.
            for (int index = 0; index < arrayPrimary.items.size(); index++)
            {
                MutableOTString wordStringMut = new MutableOTString((TextString) arrayPrimary.get(index));
                wordStringMut.trimWhitespace();
                if (wordStringMut.buffer.length() > 0)
                {
                    bindVariables.Clear();
                    bindVariables.addString(wordStringMut.buffer.toString());
                    Disposable rowWordId = mDb.query("SELECT id FROM words WHERE word = ?", bindVariables);
                    try
                    {
                        if (rowWordId != null)
                        {
                            SqliteRowCursor cursor = (SqliteRowCursor) rowWordId;
                            // A word whose lookup finds no row gets no entry, and nothing is
                            // logged, unlike in the ligature loop below.
                            if (cursor.moveToNext())
                            {
                                long wordId = cursor.getLong(0);
                                // entryValues is shared by both entry loops, so it is cleared
                                // before each row.
                                entryValues.Clear();
                                entryValues.putLong(locId, "locId");
                                entryValues.putLong(wordId, "wordId");
                                entryValues.putString("spineId", spineId);
                                mDb.Insert("entries", entryValues);
                            }
                        }
                    }
                    finally
                    {
                        if (rowWordId != null)
                            rowWordId.Dispose();
                    }
                }
            }

            // Finally, add any ligature words that were alternates
            //
            for (int index = 0; index < altEntries.items.size(); index++)
            {
                // altEntries holds the MutableOTString objects themselves, so this trim changes
                // the queued objects in place.
                MutableOTString wordStringMut = (MutableOTString) altEntries.get(index);
                wordStringMut.trimWhitespace();
                StringBuilder wordString = wordStringMut.buffer;
                if (wordString.length() > 0)
                {
                    bindVariables.Clear();
                    bindVariables.addString(wordString.toString());
                    Disposable rowWordId = mDb.query("SELECT id FROM words WHERE word = ?", bindVariables);
                    try
                    {
                        if (rowWordId != null)
                        {
                            SqliteRowCursor cursor = (SqliteRowCursor) rowWordId;
                            if (cursor.moveToNext())
                            {
                                long wordId = cursor.getLong(0);
                                entryValues.Clear();
                                entryValues.putLong(locId, "locId");
                                entryValues.putLong(wordId, "wordId");
                                entryValues.putString("spineId", spineId);
                                mDb.Insert("entries", entryValues);
                                // continue skips the error log but still runs finally, so the
                                // cursor is disposed.
                                continue;
                            }
                        }
                        // Reached only when a ligature form inserted above cannot be found again
                        // by its trimmed text.
                        otLogger.Instance().LogError("Failed to find word '" + wordString.toString() + "'");
                    }
                    finally
                    {
                        if (rowWordId != null)
                            rowWordId.Dispose();
                    }
                }
            }
        }

        // Recur all the children
        //
        QueryResult2 children = rootNode.GetChildren();
        // Children are visited below every element, including ones that held dictionary data, so
        // nested sections and anchors are indexed too.
        int nChildren = 0;
        if (children != null)
            nChildren = children.items.size();

        for (int n=0; n<nChildren; ++n)
        {
            otPubDomNode childNode = (otPubDomNode)children.get(n);
            _addDictionaryData(childNode, spineId);
        }
    }

    // HasDictionaryData()
    // Return whether any dictionary entries have been stored in the database.
    public boolean HasDictionaryData()
    {
        boolean hasData = false;
        // dictionary_index joins entries to words and locations, so the count is of entry rows
        // with both links; words without entries are not counted.
        String sql = "select count(*) from dictionary_index";
        Disposable dbRow = mDb.query(sql, null);
        try {
            if (dbRow != null)
            {
                SqliteRowCursor cursor = (SqliteRowCursor) dbRow;
                // An empty cursor and a count of 0 both give false.
                hasData = (cursor.moveToNext() && (cursor.getLong(0) > 0L));
            }
        } finally {
            if (dbRow != null)
                dbRow.Dispose();
        }
        return hasData;
    }

    // Return the database holding the dictionary data
    //
    public Database GetDatabase()
    {
        return this.mDb;
    }

    // Close the database, if necessary.
    // Can be called multiple times with no issues.
    public void CloseDatabase()
    {
        if (this.mDb != null)
        {
            this.mDb.Close();
            // With the field cleared, repeated calls skip Close, and GetDatabase returns null from
            // then on.
            this.mDb = null;
        }
    }
}
