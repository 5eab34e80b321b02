/*
 * Callbacks for a WordTagger-driven pass over text. Each receives the tagger, an int offset and
 * TextString arguments, and they cover a word's start and end, punctuation, whitespace and text
 * inside a word. Only DidFindTextInWordAtOffsetInString returns a boolean, and
 * TextForDecryptWordId returns a String.
 */
package unnamed;

public interface WordParseListener {
    void DidEndWordAtOffsetInString(
        WordTagger wordTagger, TextString textString, int i, TextString textString2, JsonArray jsonArray);

    void DidFindPunctuationAtOffsetInString(
        WordTagger wordTagger, TextString textString, int i, TextString textString2, ObjectHashMap objectHashMap);

    boolean DidFindTextInWordAtOffsetInString(
        WordTagger wordTagger, TextString textString, int i, TextString textString2, ObjectHashMap objectHashMap);

    void DidFindWhitespaceAtOffsetInString(
        WordTagger wordTagger, TextString textString, int i, TextString textString2, ObjectHashMap objectHashMap);

    void DidStartWordAtOffsetInString(
        WordTagger wordTagger, int i, TextString textString, ObjectHashMap objectHashMap);
    String TextForDecryptWordId(WordTagger wordTagger, int i, TextString textString, ObjectHashMap objectHashMap);
}
