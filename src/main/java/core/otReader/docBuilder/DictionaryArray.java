/*
 * Stores a dictionary's word ids from mFirstWordId to mLastWordId in a short array, tracked by a
 * capacity and a used length, plus a jump-table index. Everything starts empty or 0.
 */
package core.otReader.docBuilder;

import core.otFoundation.object.otObject;

public class DictionaryArray extends otObject {

	public int mFirstWordId;	
	public int mLastWordId;
  
	public short[] mWordStorage;
	public int mWordStorageSize;
	public int mWordStorageLength;
	public int mJumpTableIndex;

	public DictionaryArray() {
		mFirstWordId = 0;
	    mLastWordId = 0;
	    mWordStorage = null;
	    mWordStorageSize = 0;
	    mWordStorageLength = 0;
	}

    public static char[] ClassName() {
    	return "DictionaryArray\0".toCharArray();
    }
    
    public char[] GetClassName() {
    	return "DictionaryArray\0".toCharArray();
    }
    
}
