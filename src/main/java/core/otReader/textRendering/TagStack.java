package core.otReader.textRendering;

import core.otFoundation.object.otObject;

import java.util.Arrays;

/**
 * Fixed-capacity stack held in three parallel arrays: tag id, record and offset at each depth.
 */
public class TagStack extends otObject {
    public static char[] ClassName() {
        return "TagStack\0".toCharArray();
    }

    @Override
    public char[] GetClassName() {
        return "TagStack\0".toCharArray();
    }

    protected int[] mTagStack;
    protected int[] mRecordStack;
    protected int[] mOffsetStack;
    protected int mStackSize;
    protected int mLength;
    protected boolean mErrorDisplayed;

    public TagStack(int StackSize) {
        mStackSize = StackSize;
        mLength = 0;
        mTagStack = new int[mStackSize];
        mRecordStack = new int[mStackSize];
        mOffsetStack = new int[mStackSize];
        mErrorDisplayed = false;
    }

    // Push the tag onto the stack
    public void PushTag(int startTagID, int record, int offset) {
        // When the stack is full the push is dropped and the overflow is only flagged. The
        // matching pop will then remove an older entry.
        if (mLength >= mStackSize) {
            if (mErrorDisplayed == false) {
                // Remember the overflow so it is only flagged once.
                mErrorDisplayed = true;
            }
        } else {
            mTagStack[mLength] = startTagID;
            mRecordStack[mLength] = record;
            mOffsetStack[mLength] = offset;
            mLength++;
        }
    }

    // Pop the tag off of the top of the stack
    public void PopTag(int endTagID) {
        // Verify this is not an empty stack
        if (mLength != 0) {
            // Pop the top style off of the stack
            mLength--;
        }
    }

    // Push the tag onto the stack
    public int PushTag_ReturnError(int startTagID, int record, int offset) {
        // Returns 1 when full (nothing is pushed) and 0 on success.
        if (mLength >= mStackSize)
            return 1;

        mTagStack[mLength] = startTagID;
        mRecordStack[mLength] = record;
        mOffsetStack[mLength] = offset;
        mLength++;
        return 0;

    }

    // Pop the tag off of the top of the stack
    public int PopTag_ReturnError(int endTagID) {
        int topStyle;

        // Verify this is not an empty stack
        if (mLength == 0)
            return 1;

        // Record the style on the top of the stack and pop it off
        topStyle = mTagStack[mLength - 1];
        mLength--;

        // Compare the styles
        if (topStyle + 500 != endTagID)
            return 2;

        return 0;
    }


    // Returns the top style on the stack
    public int TopStyle() {
        // Returns 0 on an empty stack, so an empty stack looks the same as a top tag of 0.
        return (mLength == 0) ? 0 : mTagStack[mLength - 1];
    }

    // Returns the top record on the stack
    public int TopRecord() {
        return (mLength == 0) ? 0 : mRecordStack[mLength - 1];
    }

    // Returns the top offset on the stack
    public int TopOffset() {
        return (mLength == 0) ? 0 : mOffsetStack[mLength - 1];
    }

    // Reset the length of the stack
    public void Clear() {
        mLength = 0;
    }

    public int GetLength() {
        return mLength;
    }

    public int GetStyleAt(int index) {
        return mTagStack[index];
    }

    public int GetRecordAt(int index) {
        return mRecordStack[index];
    }

    public int GetOffsetAt(int index) {
        return mOffsetStack[index];
    }

    /**
     * Zeros after the live entries act as the terminator that CopyFrom(LineInfo) looks for.
     */
    public void CopyTagStack(LineInfo li) {
        System.arraycopy(mTagStack, 0, li.tagStack, 0, mLength);
        System.arraycopy(mRecordStack, 0, li.recordStack, 0, mLength);
        System.arraycopy(mOffsetStack, 0, li.offsetStack, 0, mLength);
        Arrays.fill(li.tagStack, mLength, mStackSize, 0);
        Arrays.fill(li.recordStack, mLength, mStackSize, 0);
        Arrays.fill(li.offsetStack, mLength, mStackSize, 0);
    }

    /**
     * At most maxLen - 1 entries are copied, leaving room for a 0 terminator in tagArray. Example:
     * maxLen 4 and length 6 copies 3 entries and sets tagArray[3] to 0.
     */
    public void CopyToIntArray(int[] tagArray, int[] recordArray, int[] offsetArray, int maxLen) {
        int i;
        if (maxLen == 0)
            return;
        if (maxLen - 1 < mLength)
            i = maxLen - 1;
        else
            i = mLength;

        System.arraycopy(mTagStack, 0, tagArray, 0, i);
        System.arraycopy(mRecordStack, 0, recordArray, 0, i);
        System.arraycopy(mOffsetStack, 0, offsetArray, 0, i);
        tagArray[i] = 0;
    }

    /**
     * ss.mLength must not exceed this stack's capacity.
     */
    public void CopyFrom(TagStack ss) {
        System.arraycopy(ss.mTagStack, 0, mTagStack, 0, ss.mLength);
        System.arraycopy(ss.mRecordStack, 0, mRecordStack, 0, ss.mLength);
        System.arraycopy(ss.mOffsetStack, 0, mOffsetStack, 0, ss.mLength);
        mLength = ss.mLength;
    }

    public void CopyFrom(LineInfo li) {
        // The length becomes the index of the first 0 tag, or the full capacity if none is found.
        // A tag id of 0 therefore cannot survive this round trip.
        mLength = mStackSize;
        for (int i = 0; i < mStackSize; i++) {
            if (li.tagStack[i] == 0) {
                mLength = i;
                break;
            }
            mTagStack[i] = li.tagStack[i];
            mRecordStack[i] = li.recordStack[i];
            mOffsetStack[i] = li.offsetStack[i];
        }
    }
}
