/*
 * Collects the text of each finished word reported by a WordTagger into the words list, in the
 * order the callbacks arrive. Every other parse callback does nothing, TextForDecryptWordId always
 * returns null and DidFindTextInWordAtOffsetInString always returns true.
 */
package unnamed;

public class WordCollector extends OTBaseObject implements WordParseListener {
    /**
     * Grows across every parse this instance listens to; nothing here clears it.
     */
    public final JsonArray words = new JsonArray();

    @Override
    public final String TextForDecryptWordId(WordTagger wordTagger, int wordId, TextString text, ObjectHashMap itemAttributes) {
        return null;
    }

    @Override
    public final boolean DidFindTextInWordAtOffsetInString(WordTagger wordTagger, TextString word, int offset, TextString text, ObjectHashMap itemAttributes) {
        return true;
    }

    @Override
    public final void DidStartWordAtOffsetInString(WordTagger wordTagger, int offset, TextString text, ObjectHashMap itemAttributes) {
    }

    @Override
    public final void DidEndWordAtOffsetInString(WordTagger wordTagger, TextString word, int offset, TextString text, JsonArray conjugates) {
        // Stores the word object passed in and ignores offset, text and conjugates.
        this.words.addItem(word);
    }

    @Override
    public final void DidFindWhitespaceAtOffsetInString(WordTagger wordTagger, TextString word, int offset, TextString text, ObjectHashMap itemAttributes) {
    }

    @Override
    public final void DidFindPunctuationAtOffsetInString(WordTagger wordTagger, TextString word, int offset, TextString text, ObjectHashMap itemAttributes) {
    }
}
