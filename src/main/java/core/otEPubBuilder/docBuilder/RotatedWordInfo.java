/*
 * Holds one rotation of a lexicon word, the id of the word it came from, and how many leading
 * characters were moved behind the marker. Instances compare only with each other and only with no
 * property name, ordered by the rotated text in Java string order.
 */
package core.otEPubBuilder.docBuilder;

import core.otFoundation.util.otIncomparableException;

import unnamed.ComparableItem;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;

public class RotatedWordInfo extends OTBaseObject {
    private int lexiconWordID;
    private int numRotations;
    private MutableOTString rotatedWord = null;

    @Override
    public boolean CanCompare(ComparableItem item, String propertyName) {
        // Any non-null property name makes items incomparable, even one naming a field.
        if (item instanceof RotatedWordInfo && propertyName == null)
            return true;
        return false;
    }

    @Override
    public long CompareToObject(ComparableItem item)
    {
        return CompareToObject(item, null);
    }

    public int getLexiconWordID() {
        return this.lexiconWordID;
    }
    public int getNumRotations() {
        return this.numRotations;
    }
    public MutableOTString getRotatedWord() {
        return this.rotatedWord;
    }

    public void setLexiconWordID(int lexiconWordID)
    {
        this.lexiconWordID = lexiconWordID;
    }
    public void setNumRotations(int numRotations)
    {
        this.numRotations = numRotations;
    }
    public void setRotatedWord(MutableOTString rotatedWord)
    {
        if (this.rotatedWord != rotatedWord)
        {
            this.rotatedWord = rotatedWord;
        }
        return;
    }

    @Override
    public long CompareToObject(ComparableItem item, String propertyName) {
        if (item == null) {
            // A null item is rejected with an exception rather than ranked.
            throw new otIncomparableException(getClass().getName(), null, null, propertyName);
        }
        RotatedWordInfo rwi = asType(item, RotatedWordInfo.class);
        if (rwi != null) {
            MutableOTString thisWord = this.rotatedWord;
            MutableOTString otherWord = rwi.getRotatedWord();
            // This is plain UTF-16 code unit order, in which '$' sorts below digits and letters:
            // "$ab" comes before "ab$", which comes before "b$a".
            return thisWord.buffer.toString().compareTo(otherWord.buffer.toString());
        } else {
            // When asType yields null, this item is reported as the smaller one.
            return -1;
        }
    }
}
