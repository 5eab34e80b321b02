/*
 * Plain data holder for a range of word ids, a short array with two int counters, and a jump table
 * index; the constructor zeroes the counters and ids and leaves storage null.
 */
package core.otEPubBuilder.docBuilder;

import unnamed.OTBaseObject;

public class DictionaryArray extends OTBaseObject {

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

}
