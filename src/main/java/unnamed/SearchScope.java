/*
 * Holds one set of search settings: query text, filter record id, display mode, database type and
 * sort type. The instance returned by SettingsManager.getInstance().getCache() is handled
 * differently. Its getters read database type, sort and filter from the current DataStore2 record,
 * and its setters write back to that record, while other instances work mostly from their own
 * fields. SetText splits a query into tokens and rewrites keywords, quotes and groups into
 * operator form before storing it in text. ToDataString and Load carry the settings through a
 * "key:value|..." string and a dictionary, and copyFrom copies one scope into another through the
 * same getters.
 */
package unnamed;

public class SearchScope extends OTBaseObject {
    /**
     * Cached database type. On the cache instance every getDatabaseType call overwrites it from
     * the store's "database_type" column.
     */
    public int databaseType;
    public int displayMode;
    /**
     * When false, the next getDatabaseType on a non-cache instance reloads the database type from
     * SettingsManager and then sets this to true. The constructor, Load and setDatabaseType leave
     * it true, so the reload happens only after copyFrom copies a false value or a caller clears
     * it.
     */
    public boolean modified;
    /**
     * A value of -1 means no filter record. getObject resolves an id lazily on the cache instance,
     * and setObject(null) resets it to -1.
     */
    public long objectId;
    /**
     * One-based sort choice from 1 to 3. The cache instance maps the store's zero-based "sort"
     * column onto it in getSortType.
     */
    public int sortType;
    /**
     * Holds the rewritten query from SetText or the string restored by Load, not necessarily what
     * the user typed.
     */
    public String text;

    /**
     * The defaults are no filter (-1), display mode, database type and sort type 1, and modified
     * true. A fresh non-cache instance therefore reports database type 1 without consulting
     * settings.
     */
    public SearchScope() {
        new TextString("");
        this.text = "";
        this.objectId = -1;
        this.displayMode = 1;
        this.databaseType = 1;
        this.modified = true;
        this.sortType = 1;
    }

    /**
     * getObject is called first when the source has no id, because on the cache instance that call
     * may fill the source's objectId from the current store record; reading objectId before it
     * would copy -1. Sort and database type go through the getters for the same reason, so copying
     * from the cache instance takes the stored values rather than the fields.
     */
    public final void copyFrom(SearchScope searchScope) {
        this.text = searchScope.text;
        if (searchScope.objectId == -1) {
            searchScope.getObject();
        }
        this.objectId = searchScope.objectId;
        if (searchScope == SettingsManager.getInstance().getCache()) {
            DataStore2.getStore().getCurrentRecord().getInt64AtColumnNamed("context");
        }
        this.displayMode = searchScope.displayMode;
        this.sortType = searchScope.getSortType();
        this.databaseType = searchScope.getDatabaseType();
        this.modified = searchScope.modified;
    }

    /**
     * On the cache instance each call rereads the store's "database_type" column, narrowed from
     * long to int. On other instances the field is returned as it is, unless modified is false; in
     * that case it is first loaded from SettingsManager with default 1.
     */
    public final int getDatabaseType() {
        if (this == SettingsManager.getInstance().getCache()) {
            this.databaseType = (int) DataStore2.getStore().getCurrentRecord().getInt64AtColumnNamed("database_type");
            this.modified = true;
        } else if (!this.modified) {
            this.databaseType = (int) SettingsManager.getInstance().getInt64(1276, 1);
            this.modified = true;
        }
        return this.databaseType;
    }

    /**
     * Only the cache instance with no id yet looks up the current record's filter and remembers
     * its id. Once an id is known, the record is fetched by that id from the store. With no id and
     * nothing found, the result is null.
     */
    public final SearchFilterRecord getObject() {
        SearchOptionsRecord currentRecord;
        SearchFilterRecord searchFilterRecord;
        // The assignment inside the condition runs only when both earlier tests pass, so
        // getCurrentRecord is not consulted for non-cache instances or when an id is already set.
        if (this.objectId == -1 && this == SettingsManager.getInstance().getCache()
                && (currentRecord = DataStore2.getStore().getCurrentRecord()) != null) {
            searchFilterRecord = currentRecord.findRecord();
            if (searchFilterRecord != null) {
                this.objectId = searchFilterRecord.GetObjectId();
            }
        } else {
            searchFilterRecord = null;
        }
        if (this.objectId != -1) {
            return DataStore2.getStore().getObjectById(this.objectId);
        }
        return searchFilterRecord;
    }

    /**
     * The store keeps sort as 0, 1 or 2 and the field as 1, 2 or 3, so a stored 1 yields 2. Any
     * other stored value leaves the field at its previous value, and non-cache instances return
     * the field unchanged.
     */
    public final int getSortType() {
        if (this == SettingsManager.getInstance().getCache()) {
            int storedSort = (int) DataStore2.getStore().getCurrentRecord().getInt64AtColumnNamed("sort");
            if (storedSort == 0) {
                this.sortType = 1;
            } else if (storedSort == 1) {
                this.sortType = 2;
            } else if (storedSort == 2) {
                this.sortType = 3;
            }
        }
        return this.sortType;
    }

    /**
     * The cache instance writes and saves the record only when the value differs from the field.
     * The comparison has to come before the assignment below, since afterwards the two always
     * match. Setting the same value again changes nothing, not even modified.
     */
    public final void setDatabaseType(int i) {
        if (this == SettingsManager.getInstance().getCache() && this.databaseType != i) {
            ManagedObject currentRecord = DataStore2.getStore().getCurrentRecord();
            currentRecord.putInt64AtColumnNamed("database_type", i);
            currentRecord.Save();
        }
        if (this.databaseType != i) {
            this.databaseType = i;
            this.modified = true;
        }
    }

    /**
     * A null record clears the id to -1, a record with a different id replaces it, and a record
     * with the same id leaves it. For the cache instance, saveRecord is called with the record,
     * null included, on every call, even when the id did not change.
     */
    public final void setObject(SearchFilterRecord searchFilterRecord) {
        if (searchFilterRecord == null || this.objectId == searchFilterRecord.GetObjectId()) {
            if (searchFilterRecord == null) {
                this.objectId = -1;
            }
        } else {
            this.objectId = searchFilterRecord.GetObjectId();
        }
        if (this == SettingsManager.getInstance().getCache()) {
            DataStore2.getStore().getCurrentRecord().saveRecord(searchFilterRecord);
        }
    }

    // Normalizes the query and rewrites its keyword tokens ({AND}, {OR}, groups, phrases, WITHIN ranges)
    // into the search engine's operator syntax.
    public final void SetText(String str) {
        // The loop below recognises keywords only as brace-wrapped tokens such as {AND}; any other
        // token is taken as a search word or a quote.
        MutableOTString mutableOTString = new MutableOTString(QueryProcessor.encodeQuery(QueryProcessor.convertQuery(QueryProcessor.encodeQuery(QueryProcessor.stripPunctuation(str)))));
        // Padding every quote with spaces makes each quote a token of its own after splitting on '
        // ', which the quote branch of the loop relies on.
        mutableOTString.replaceAllPattern("\"", " \" ", false);
        // Runs of spaces are collapsed, longest pattern first, so splitting yields words rather
        // than empty tokens between them.
        mutableOTString.replaceAllPattern("    ", " ", false);
        mutableOTString.replaceAllPattern("   ", " ", false);
        mutableOTString.replaceAllPattern("  ", " ", false);
        // Multi-word keywords are joined with an underscore so they survive the split as one
        // token. For example, {ANY (} becomes {ANY_(}, the form the loop compares against.
        mutableOTString.replaceAllPattern("FOLLOWED BY", "FOLLOWED_BY", false);
        mutableOTString.replaceAllPattern("GROUP (", "GROUP_(", false);
        mutableOTString.replaceAllPattern("ANY (", "ANY_(", false);
        mutableOTString.replaceAllPattern("ALL (", "ALL_(", false);
        // Trailing and then leading spaces are removed so the first and last tokens are words.
        // Input that is empty or only spaces leaves an empty buffer, and text becomes empty.
        while (mutableOTString.buffer.length() > 0 && mutableOTString.getCharAt(mutableOTString.buffer.length() - 1) == ' ') {
            mutableOTString.deleteCharAt(mutableOTString.buffer.length() - 1);
        }
        while (mutableOTString.buffer.length() > 0 && mutableOTString.getCharAt(0) == ' ') {
            mutableOTString.deleteCharAt(0);
        }
        String result;
        if (mutableOTString.buffer.length() != 0) {
            // After splitting, the same buffer is cleared and reused as the output.
            QueryResult2 splitByChar = mutableOTString.splitByChar(' ');
            mutableOTString.Clear();
            // Stack of open group kinds (ANY, ALL or GROUP), innermost last. Its top decides
            // whether a word inside a group is preceded by "& " (ALL), "| " (ANY) or nothing
            // (GROUP).
            ItemList itemList = new ItemList(TextString.class);
            // Words gathered around an unquoted {THEN} or {FOLLOWED_BY}, written out as one quoted
            // phrase joined by " * ".
            ItemList phraseWords = new ItemList(TextString.class);
            int i = 0;
            boolean inQuote = false;
            int openGroups = 0;
            boolean withinClause = false;
            // The pending word. Each word is held back one step and written only when the next
            // token shows how to join it; inside a WITHIN clause, consecutive words are
            // concatenated here instead.
            TextString textString = null;
            while (i < splitByChar.items.size()) {
                TextString previous = i > 0 ? (TextString) splitByChar.get(i - 1) : null;
                TextString current = (TextString) splitByChar.get(i);
                TextString next = i < splitByChar.items.size() - 1 ? (TextString) splitByChar.get(i + 1) : null;
                // A token starting with '_' writes the pending word with a trailing space (unless
                // inside WITHIN) and is itself dropped.
                if (current.charAt(0) == '_') {
                    if (textString != null && !withinClause) {
                        TextString lastGroup;
                        if (itemList.items.size() == 0) {
                            lastGroup = null;
                        } else {
                            lastGroup = (TextString) itemList.get(itemList.items.size() - 1);
                        }
                        // lastGroup is non-null only after a group has opened, which wrote "(", so
                        // the buffer is not empty when its last character is read. No joiner is
                        // written directly after "(".
                        if (lastGroup != null && mutableOTString.getCharAt(mutableOTString.buffer.length() - 1) != '(') {
                            if (lastGroup.equalsString("ALL", true)) {
                                mutableOTString.appendString("& ");
                            } else if (lastGroup.equalsString("ANY", true)) {
                                mutableOTString.appendString("| ");
                            }
                        }
                        mutableOTString.appendString(textString.value + " ");
                    }
                    current = null;
                } else if (current.charAt(0) == '{') {
                    // {THEN} and {FOLLOWED_BY} are handled in the else branch below. Every other
                    // brace token first writes the pending word without a trailing space, so the
                    // operator that follows supplies its own.
                    if (!current.equalsString("{THEN}", true) && !current.equalsString("{FOLLOWED_BY}", true)) {
                        if (textString != null && !withinClause) {
                            TextString lastGroup;
                            if (itemList.items.size() == 0) {
                                lastGroup = null;
                            } else {
                                lastGroup = (TextString) itemList.get(itemList.items.size() - 1);
                            }
                            if (lastGroup != null && mutableOTString.getCharAt(mutableOTString.buffer.length() - 1) != '(') {
                                if (lastGroup.equalsString("ALL", true)) {
                                    mutableOTString.appendString("& ");
                                } else if (lastGroup.equalsString("ANY", true)) {
                                    mutableOTString.appendString("| ");
                                }
                            }
                            mutableOTString.appendOTString(textString);
                        }
                        // For example, a {AND} b writes "a", then " & ", then b at the end, giving
                        // "a & b". An {AND} with no next token, or with neither a pending word nor
                        // a preceding {)}, is dropped. After {)} a space is already present, so
                        // only "& " is added.
                        if (current.equalsString("{AND}", true)) {
                            if (next != null && (textString != null || (previous != null && previous.equalsString("{)}", true)))) {
                                if (previous != null && previous.equalsString("{)}", true)) {
                                    mutableOTString.appendString("& ");
                                } else {
                                    mutableOTString.appendString(" & ");
                                }
                            }
                        } else if (current.equalsString("{OR}", true)) {
                            if (next != null && (textString != null || (previous != null && previous.equalsString("{)}", true)))) {
                                if (previous != null && previous.equalsString("{)}", true)) {
                                    mutableOTString.appendString("| ");
                                } else {
                                    mutableOTString.appendString(" | ");
                                }
                            }
                        } else if (!current.equalsString("{GROUP_(}", true) && !current.equalsString("{ANY_(}", true) && !current.equalsString("{ALL_(}", true) && !current.equalsString("{(}", true)) {
                            // {)} closes a group only when one is open and {)} is not the first
                            // token; unmatched ones are dropped. For example, {ANY_(} a b {)}
                            // gives "(a | b)".
                            if (current.equalsString("{)}", true)) {
                                if (previous != null && openGroups > 0) {
                                    mutableOTString.appendString(")");
                                    if (next != null && (!inQuote || next.charAt(0) == '\"') && !next.equalsString("{)}", true)) {
                                        mutableOTString.appendString(" ");
                                    }
                                    openGroups--;
                                    itemList.removeAt(itemList.items.size() - 1);
                                }
                            } else if (current.equalsString("{WITHIN}", true)) {
                                withinClause = true;
                            } else if (current.equalsString("{VERSES}", true)) {
                                if (withinClause) {
                                    if (textString != null) {
                                        int count = QueryProcessor.parseNumberWords(textString.value);
                                        if (count > 0) {
                                            mutableOTString.appendString(String.format(" %dv", count));
                                        }
                                    }
                                    withinClause = false;
                                }
                            } else if (current.equalsString("{WORDS}", true) && withinClause) {
                                if (textString != null) {
                                    int count = QueryProcessor.parseNumberWords(textString.value);
                                    if (count > 0) {
                                        mutableOTString.appendString(String.format(" %dw", count));
                                    }
                                }
                                withinClause = false;
                            }
                        } else if (next != null && next.charAt(0) != '{') {
                            openGroups++;
                            if (mutableOTString.buffer.length() == 0) {
                                mutableOTString.appendString("(");
                            } else {
                                mutableOTString.appendString(" (");
                            }
                            if (current.equalsString("{ANY_(}", true)) {
                                itemList.add(new TextString("ANY"));
                            } else if (current.equalsString("{ALL_(}", true)) {
                                itemList.add(new TextString("ALL"));
                            } else {
                                itemList.add(new TextString("GROUP"));
                            }
                        }
                    } else if (textString != null && next != null && next.charAt(0) != '{' && next.charAt(0) != '\"') {
                        if (inQuote) {
                            mutableOTString.appendString(textString.value + " * ");
                        } else {
                            phraseWords.add(textString);
                        }
                    }
                    current = null;
                } else if (!current.equalsString("\"", true)) {
                    // For example, a {THEN} b collects [a, b] and writes "\"a * b\"". A space
                    // follows unless the phrase is last or the next token is {)}.
                    if (phraseWords.items.size() > 0) {
                        if (textString == null) {
                            phraseWords.add(current);
                        }
                        if (textString != null || next == null || next.charAt(0) == '{' || next.charAt(0) == '\"') {
                            mutableOTString.appendString("\"");
                            for (int j = 0; j < phraseWords.items.size() - 1; j++) {
                                mutableOTString.appendString(((TextString) phraseWords.get(j)).value + " * ");
                            }
                            mutableOTString.appendString(((TextString) phraseWords.get(phraseWords.items.size() - 1)).value + "\"");
                            if (next != null && (!inQuote || next.charAt(0) == '\"') && !next.equalsString("{)}", true)) {
                                mutableOTString.appendString(" ");
                            }
                            phraseWords.Clear();
                            current = null;
                        }
                    } else if (textString != null && !withinClause) {
                        TextString lastGroup;
                        if (itemList.items.size() == 0) {
                            lastGroup = null;
                        } else {
                            lastGroup = (TextString) itemList.get(itemList.items.size() - 1);
                        }
                        if (lastGroup != null && mutableOTString.getCharAt(mutableOTString.buffer.length() - 1) != '(') {
                            if (lastGroup.equalsString("ALL", true)) {
                                mutableOTString.appendString("& ");
                            } else if (lastGroup.equalsString("ANY", true)) {
                                mutableOTString.appendString("| ");
                            }
                        }
                        mutableOTString.appendString(textString.value + " ");
                    }
                } else {
                    if (textString != null) {
                        mutableOTString.appendOTString(textString);
                        if (!inQuote) {
                            mutableOTString.appendString(" ");
                        }
                    }
                    boolean toggledQuote = !inQuote;
                    mutableOTString.appendOTString(current);
                    if (next != null && (inQuote || next.charAt(0) == '\"') && !next.equalsString("{)}", true)) {
                        mutableOTString.appendString(" ");
                    }
                    inQuote = toggledQuote;
                    current = null;
                }
                // Outside WITHIN, the current token simply becomes pending. Inside it, words are
                // joined with a space, so three followed by hundred becomes "three hundred" and a
                // multi-word count reaches parseNumberWords whole. Tokens already written set
                // current to null, leaving nothing pending.
                textString = current != null && textString != null && withinClause
                        ? TextString.format("%s %s", textString.value, current.value)
                        : current;
                i++;
            }
            // After the last token, the pending word is written without a trailing space, an
            // unclosed quote gets its closing quote, and each still-open group gets its ")". So
            // "{ANY_(} a b" ends as "(a | b)".
            if (textString != null) {
                TextString lastGroup;
                if (itemList.items.size() == 0) {
                    lastGroup = null;
                } else {
                    lastGroup = (TextString) itemList.get(itemList.items.size() - 1);
                }
                if (lastGroup != null && mutableOTString.getCharAt(mutableOTString.buffer.length() - 1) != '(') {
                    if (lastGroup.equalsString("ALL", true)) {
                        mutableOTString.appendString("& ");
                    } else if (lastGroup.equalsString("ANY", true)) {
                        mutableOTString.appendString("| ");
                    }
                }
                mutableOTString.appendOTString(textString);
            }
            if (inQuote) {
                mutableOTString.appendString("\"");
            }
            while (openGroups > 0) {
                mutableOTString.appendString(")");
                openGroups--;
                itemList.removeAt(itemList.items.size() - 1);
            }
            result = mutableOTString.buffer.toString();
        } else {
            result = "";
        }
        // text keeps the rewritten form; the raw input string is not stored.
        this.text = result;
        QueryProcessor.convertQuery(QueryProcessor.encodeQuery(QueryProcessor.convertQuery(QueryProcessor.encodeQuery(QueryProcessor.stripPunctuation(str)))));
    }

    /**
     * The settings as "key:value" pairs joined by "|", read back by Load, e.g.
     * "SearchParamText:love|SearchParamDatabaseType:1|SearchParamDisplayMode:1|SearchParamSortType:1|SearchParamFilterId:-1".
     */
    public final MutableOTString ToDataString() {
        MutableOTString out = new MutableOTString("SearchParamText:");
        out.appendString(this.text);
        out.appendString("|SearchParamDatabaseType:");
        out.appendLong(this.databaseType);
        out.appendString("|SearchParamDisplayMode:");
        out.appendLong(this.displayMode);
        out.appendString("|SearchParamSortType:");
        out.appendLong(this.sortType);
        out.appendString("|SearchParamFilterId:");
        // objectId is written even when it is -1, so a restored scope with no filter also loads
        // -1.
        out.appendLong(this.objectId);
        return out;
    }

    /** Takes the settings written by ToDataString from the dictionary; missing keys leave a field as it is. */
    public final void Load(ObjectHashMap dictionary) {
        // Text is restored as stored and is not passed through SetText again, so it keeps its
        // rewritten form.
        OTTextSequence searchText = OTBaseObject.asType(dictionary.getByString("SearchParamText"), OTTextSequence.class);
        if (searchText != null) {
            this.text = searchText.toJavaString();
        }
        // Numeric entries arrive as TimestampId objects whose long value is narrowed to int for
        // the three int fields. Setting databaseType here also sets modified, so getDatabaseType
        // will not replace the value from settings.
        TimestampId value = OTBaseObject.asType(dictionary.getByString("SearchParamDatabaseType"), TimestampId.class);
        if (value != null) {
            this.databaseType = (int) value.value;
            this.modified = true;
        }
        value = OTBaseObject.asType(dictionary.getByString("SearchParamDisplayMode"), TimestampId.class);
        if (value != null) {
            this.displayMode = (int) value.value;
        }
        value = OTBaseObject.asType(dictionary.getByString("SearchParamSortType"), TimestampId.class);
        if (value != null) {
            this.sortType = (int) value.value;
        }
        value = OTBaseObject.asType(dictionary.getByString("SearchParamFilterId"), TimestampId.class);
        if (value != null) {
            // objectId keeps the full long value.
            this.objectId = value.value;
        }
    }
}
