package core.otEPubBuilder.docBuilder;

import unnamed.OTBaseObject;
import unnamed.TextString;

/**
 * One lexicon word of a search index, with how often it occurs and its occurrence numbers.
 */
public class WordAndOccurrences extends OTBaseObject {
    private TextString word = null;
    private int numOccurrences;
    private int[] occurrences = null;

    public TextString getWord() {
        return this.word;
    }

    public void setWord(TextString word) {
        this.word = word;
    }

    public int getNumOccurrences() {
        return this.numOccurrences;
    }

    public void setNumOccurrences(int numOccurrences) {
        this.numOccurrences = numOccurrences;
    }

    public int[] getOccurrences() {
        return this.occurrences;
    }

    public void setOccurrences(int[] occurrences) {
        this.occurrences = occurrences;
    }
}
