/*
 * Pairs a word's characters with its word number. They start as null and 0.
 */
package core.otReader.docBuilder;

import core.otFoundation.object.otObject;

public class DictionaryEntry extends otObject {

	public char[]	word;
	public int 		wordNumber;  // actual word number!

	public DictionaryEntry() {
	    word = null;
        wordNumber = 0;
	}

    public static char[] ClassName() {
    	return "DictionaryEntry\0".toCharArray();
    }
    
    public char[] GetClassName() {
    	return "DictionaryEntry\0".toCharArray();
    }
    
}
