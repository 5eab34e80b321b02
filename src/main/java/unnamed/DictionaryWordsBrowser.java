/*
 * Presents dictionary words as a browsable node. It lists or prefix-searches dict_words rows
 * through the repository's SQLite context and returns them as titled items. Blank search text
 * lists base words; any other text becomes a normalized prefix match limited to the current word
 * source.
 */
package unnamed;

import java.util.Iterator;

public final class DictionaryWordsBrowser extends OTBaseObject implements BookNode {
    public DictionaryWordRepository database;
    public SpineRecord wordSource;

    @Override
    public final BookLocation GetLocation() {
        return null;
    }

    @Override
    public final ObjectArray getAllWords() {
        return searchWords(null);
    }

    @Override
    public final long getWordCount() {
        TrackTimeline connection = this.database.manager;
        LazyValue table = DictWordEntry.dictTableModel;
        Invoker4 scalarInt64 = SqliteDataContext.ScalarInt64;
        return (Long) ((SqliteDataContext) connection).Query("count(rowid)", "dict_words", scalarInt64);
    }

    @Override
    public final boolean isSearchSupported() {
        return false;
    }

    public final ObjectArray searchWords(String word) {
        DictionaryWordRepository db = this.database;
        int i = 0;

        ObjectArray wordEntries;

        // Null, empty or whitespace-only text skips the prefix search.
        if (word != null && word.length() != 0 && !RegexMatcher.containsMatch(word, "^\\s*$")) {
            // Prefix search for the given word within the current source
            SpineRecord source = this.wordSource;
            MutableOTString prefix = new MutableOTString(word);
            prefix.normalize(true);
            if (TextNormalizer.needsFolding(prefix)) {
                prefix.fold();
            }
            // The trailing % makes LIKE a prefix match, so a normalized prefix lo binds as lo%.
            // The source id is bound before the pattern.
            String filter = String.format("%1$s AND %2$s LIKE ?", db.wordQuery, "word");
            Object[] args = {source.GetObjectId(), String.format("%1$s%%", prefix.buffer.toString())};
            TypedArrayArgs params = new TypedArrayArgs(Object.class, args);
            TrackTimeline connection = db.manager;
            DictionaryRowMapper mapper = new DictionaryRowMapper(db, 2);
            wordEntries = (ObjectArray) ((SqliteDataContext) connection).Query(filter, params, mapper);
        } else {
            // No usable word: list all base (non-alternate) words
            Object[] args = {0};
            TypedArrayArgs params = new TypedArrayArgs(Object.class, args);
            TrackTimeline connection = db.manager;
            LazyValue table = DictWordEntry.dictTableModel;
            Object[] formatArgs = {"is_alternate"};
            Class<DictWordEntry> entryClass = DictWordEntry.class;
            String filter = String.format("%1$s = ?", formatArgs);
            SqliteDataContext sqlite = (SqliteDataContext) connection;
            wordEntries = sqlite.GetEntities(entryClass, sqlite.Query("dict_words", filter, params), new DictionaryRowMapper(db, 0));
        }

        // Copies the entries, in query order, into an array of the same length typed as
        // LocatedTitledItem.
        ObjectArray wordRecords = new ObjectArray(LocatedTitledItem.class, wordEntries.length);
        Iterator it = wordEntries.iterator();
        while (it.hasNext()) {
            DictWordEntry wordEntry = (DictWordEntry) it.next();
            wordRecords.setElement((long) i, wordEntry);
            i++;
        }

        return wordRecords;
    }

    @Override
    public final String GetTitle() {
        return LocalizerHolder.localizer.getStringResource("browse_dictionary");
    }
}
