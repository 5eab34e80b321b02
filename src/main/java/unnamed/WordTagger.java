package unnamed;

/**
 * Splits text into words for the EPub builder and the search index, reporting to its listener as
 * it goes. Text comes in chunks (one per text node); a word may run across chunks until a space,
 * a punctuation mark or finish() ends it. For each word the listener hears the start, then each
 * part of it found in a chunk (the listener says whether the part counts in the word), then the
 * end with the whole word and the attributes of the chunks it came from. Runs of spaces and of
 * punctuation between words are reported as they are found.
 *
 * With word-id markers on, "|#id#|" (with optional '@' marks before the id) in the text is one
 * word part whose text the listener supplies (TextForDecryptWordId).
 */
public class WordTagger extends OTBaseObject {
    public WordParseListener listener;
    public final boolean wordIdMarkers;

    private final StringBuilder mWord = new StringBuilder();
    private JsonArray mAttributes = new JsonArray();
    private boolean mInWord;
    private TextString mLastText = new TextString("");
    private int mLastOffset;

    public WordTagger() {
        this(false);
    }

    public WordTagger(boolean wordIdMarkers) {
        this.wordIdMarkers = wordIdMarkers;
    }

    /**
     * Starts afresh: a word not yet ended is dropped without being reported.
     */
    public void start() {
        mInWord = false;
        mWord.setLength(0);
        mAttributes = new JsonArray();
    }

    /**
     * Ends the word still open, if any.
     */
    public void finish() {
        endWord(mLastText, mLastOffset);
    }

    /**
     * Parses one chunk of text; userInfo is handed back with every event of this chunk.
     */
    public void parseText(TextString text, ObjectHashMap userInfo) {
        String s = text.value;
        int n = s.length();
        int i = 0;
        int partStart = -1;
        mLastText = text;
        while (i < n) {
            int markerEnd = wordIdMarkers ? markerEnd(s, i) : -1;
            if (markerEnd > 0) {
                if (partStart >= 0) {
                    addPart(text, partStart, s.substring(partStart, i), userInfo);
                    partStart = -1;
                }
                if (!mInWord)
                    startWord(text, i, userInfo);
                TextString marker = new TextString(s.substring(i, markerEnd));
                int id = markerId(marker.value);
                String word = (listener != null) ? listener.TextForDecryptWordId(this, id, marker, userInfo) : marker.value;
                if (word != null)
                    addPart(text, i, word, userInfo);
                i = markerEnd;
                continue;
            }
            if (isInWord(s, i)) {
                if (!mInWord)
                    startWord(text, i, userInfo);
                if (partStart < 0)
                    partStart = i;
                i++;
                continue;
            }
            if (partStart >= 0) {
                addPart(text, partStart, s.substring(partStart, i), userInfo);
                partStart = -1;
            }
            endWord(text, i);
            boolean space = isSpace(s.charAt(i));
            int runStart = i;
            while (i < n && !isInWord(s, i) && isSpace(s.charAt(i)) == space && !(wordIdMarkers && markerEnd(s, i) > 0))
                i++;
            TextString run = new TextString(s.substring(runStart, i));
            if (listener != null) {
                if (space)
                    listener.DidFindWhitespaceAtOffsetInString(this, text, runStart, run, userInfo);
                else
                    listener.DidFindPunctuationAtOffsetInString(this, text, runStart, run, userInfo);
            }
        }
        if (partStart >= 0)
            addPart(text, partStart, s.substring(partStart), userInfo);
        mLastOffset = n;
    }

    private void startWord(TextString text, int offset, ObjectHashMap userInfo) {
        mInWord = true;
        mWord.setLength(0);
        mAttributes = new JsonArray();
        if (listener != null)
            listener.DidStartWordAtOffsetInString(this, offset, text, userInfo);
    }

    private void addPart(TextString text, int offset, String part, ObjectHashMap userInfo) {
        // A rejected part (a footnote mark inside a word, say) still leaves its attributes.
        if (listener == null || listener.DidFindTextInWordAtOffsetInString(this, text, offset, new TextString(part), userInfo))
            mWord.append(part);
        if (userInfo != null)
            mAttributes.addItem(userInfo);
    }

    private void endWord(TextString text, int offset) {
        if (!mInWord)
            return;
        mInWord = false;
        TextString word = new TextString(mWord.toString());
        mWord.setLength(0);
        if (listener != null)
            listener.DidEndWordAtOffsetInString(this, word, offset, text, mAttributes);
    }

    /**
     * The end of a "|#id#|" word-id marker that starts at i, or -1.
     */
    private static int markerEnd(String s, int i) {
        if (!s.startsWith("|#", i))
            return -1;
        int j = i + 2;
        while (j < s.length() && s.charAt(j) == '@')
            j++;
        int digits = j;
        while (j < s.length() && Character.isDigit(s.charAt(j)))
            j++;
        if (j == digits || !s.startsWith("#|", j))
            return -1;
        return j + 2;
    }

    private static int markerId(String marker) {
        int j = 2;
        while (marker.charAt(j) == '@')
            j++;
        return Integer.parseInt(marker.substring(j, marker.length() - 2));
    }

    private static boolean isSpace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    private static boolean isLetterOrMark(char c) {
        if (Character.isLetterOrDigit(c))
            return true;
        int type = Character.getType(c);
        return type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK || type == Character.ENCLOSING_MARK;
    }

    /**
     * Letters, digits and combining marks make words; an apostrophe between two of them stays in
     * the word ("God's").
     */
    private static boolean isInWord(String s, int i) {
        char c = s.charAt(i);
        if (isLetterOrMark(c))
            return true;
        if (c == '\'' || c == '\u2019')
            return i > 0 && i + 1 < s.length() && isLetterOrMark(s.charAt(i - 1)) && isLetterOrMark(s.charAt(i + 1));
        return false;
    }

    /**
     * True for a character that stands between words and is no space: a punctuation mark or symbol.
     */
    public static boolean isWordChar(char c) {
        return !isSpace(c) && !isLetterOrMark(c);
    }

    /**
     * The words of the text in order (word-id markers kept whole when wordIdMarkers is on).
     */
    public static QueryResult2 splitWords(TextString text, boolean wordIdMarkers) {
        final JsonArray words = new JsonArray();
        WordTagger tagger = new WordTagger(wordIdMarkers);
        tagger.listener = new WordParseListener() {
            @Override
            public void DidEndWordAtOffsetInString(WordTagger wordTagger, TextString word, int offset, TextString text, JsonArray attributes) {
                if (word.value.length() > 0)
                    words.addItem(word);
            }

            @Override
            public void DidFindPunctuationAtOffsetInString(WordTagger wordTagger, TextString text, int offset, TextString run, ObjectHashMap userInfo) {
            }

            @Override
            public boolean DidFindTextInWordAtOffsetInString(WordTagger wordTagger, TextString text, int offset, TextString part, ObjectHashMap userInfo) {
                return true;
            }

            @Override
            public void DidFindWhitespaceAtOffsetInString(WordTagger wordTagger, TextString text, int offset, TextString run, ObjectHashMap userInfo) {
            }

            @Override
            public void DidStartWordAtOffsetInString(WordTagger wordTagger, int offset, TextString text, ObjectHashMap userInfo) {
            }

            @Override
            public String TextForDecryptWordId(WordTagger wordTagger, int id, TextString marker, ObjectHashMap userInfo) {
                return marker.value;
            }
        };
        tagger.start();
        tagger.parseText(text, null);
        tagger.finish();
        return words;
    }

    /**
     * A search query split into the words the index holds, or null when it holds none.
     */
    public static QueryResult2 expand(TextString query, boolean wordIdMarkers) {
        QueryResult2 words = splitWords(query, wordIdMarkers);
        return words.items.size() == 0 ? null : words;
    }
}
