package core.otEPubBuilder.docBuilder;

import unnamed.OTBaseObject;

/**
 * Plain pair of a word and its number; both fields are public.
 */
public class DictionaryEntry extends OTBaseObject {

    public String word; // the word or phrase that was found in the IM document
    public int wordNumber;

}
