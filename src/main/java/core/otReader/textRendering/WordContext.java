/*
 * Holds one laid-out word: its text and full text, the record and offset span it came from, book,
 * chapter and verse, its x, width and line, and an optional hyperlink. Instances are meant to come
 * from WordContextPool through CreateFromPool and go back through Release. Clear, which
 * PrepareForReuse calls, resets every field, so a reused instance carries nothing from its
 * previous word. The flag mIgnoreSpecialCaseRelease is raised only while the hyperlink reference
 * is dropped and is lowered right after.
 */
package core.otReader.textRendering;

import core.otFoundation.object.otPoolableObject;
import core.otFoundation.util.otString;

public class WordContext extends otPoolableObject {
    public static char[] ClassName() {
        return "WordContext\0".toCharArray();
    }

    @Override
    public char[] GetClassName() {
        return "WordContext\0".toCharArray();
    }

    /**
     * Hands out an idle pooled instance, or a new one when the pool has none free.
     */
    public static WordContext CreateFromPool() {
        return WordContextPool.Instance().CreateWordContext();
    }

    public int startRecord;
    public int startOffset;
    public int endRecord;
    public int endOffset;
    public int book;
    public int chapter;
    public int verse;

    public boolean excludeFromCopy;

    public boolean isRightToLeft;

    public boolean mIgnoreSpecialCaseRelease;

    public TEOffscreenBuffer mRenderingBuffer;

    protected HyperlinkContext mHyperlinkContext;

    public otString mWord;
    public otString mFullWord;
    public int mX;
    public int mWidth;
    public int mHeight;
    public int referenceCount;
    public LineInfo mLine;

    public WordContext() {
        mIgnoreSpecialCaseRelease = false;
        mRenderingBuffer = null;
        mHyperlinkContext = null;
        mWord = new otString();
        mFullWord = new otString();

        Clear();
    }

    /**
     * When the flag is down, nothing outside holds this word and its hyperlink has no outside
     * holders either, the hyperlink is prepared for reuse and detached before the normal release
     * runs.
     */
    @Override
    public boolean Release() {
        // special case for the WordContextPool as it has a limited size
        // for better performance, so keep around any hyperlink context this
        // WordContext refers to when it is released.
        if (mIgnoreSpecialCaseRelease == false &&
                HasOutsideRetains(1) == false && mHyperlinkContext != null &&
                mHyperlinkContext.HasOutsideRetains() == false) {
            mHyperlinkContext.mIgnoreSpecialCaseRelease = true;
            mIgnoreSpecialCaseRelease = true;

            // move to pool, but don't release immediately
            mHyperlinkContext.PrepareForReuse();
            mHyperlinkContext = null;

            mIgnoreSpecialCaseRelease = false;
        }
        mIgnoreSpecialCaseRelease = false;

        return super.Release();
    }

    public boolean HasOutsideRetains() {
        return HasOutsideRetains(0);
    }

    /**
     * Always false in this class, so this check in Release never stops the hyperlink handling.
     */
    public boolean HasOutsideRetains(int extraRetains) {
        return false;
    }

    /**
     * A value of -1 for x, width and height marks a word not yet laid out.
     */
    public void Clear() {
        mWord.Clear();
        mFullWord.Clear();
        mX = -1;
        mWidth = -1;
        mHeight = -1;
        mLine = null;
        mRenderingBuffer = null;
        if (mHyperlinkContext != null) {
            mHyperlinkContext.mIgnoreSpecialCaseRelease = true;
            mIgnoreSpecialCaseRelease = true;

            mHyperlinkContext = null;

            mIgnoreSpecialCaseRelease = false;
        }

        excludeFromCopy = false;

        isRightToLeft = false;
        book = 0;
        chapter = 0;
        verse = 0;
        startRecord = 0;
        startOffset = 0;
        endRecord = 0;
        endOffset = 0;
    }

    @Override
    public void PrepareForReuse() {
        Clear();
    }

    /**
     * Passing null empties this word. Every field is copied except the hyperlink, which is cleared
     * rather than shared.
     */
    public void Copy(WordContext other) {
        if (other == null) {
            Clear();
            return;
        }

        mWord.Strcpy(other.mWord);
        mFullWord.Strcpy(other.mFullWord);

        startRecord = other.startRecord;
        startOffset = other.startOffset;
        endRecord = other.endRecord;
        endOffset = other.endOffset;
        book = other.book;
        chapter = other.chapter;
        verse = other.verse;
        excludeFromCopy = other.excludeFromCopy;
        SetHyperlink(null);
        isRightToLeft = other.isRightToLeft;

        mRenderingBuffer = other.mRenderingBuffer;
        mX = other.mX;
        mWidth = other.mWidth;
        mHeight = other.mHeight;
        mLine = other.mLine;
    }

    public int GetX() {
        return mX;
    }

    /**
     * Needs a line to be set; mLine is null after Clear.
     */
    public int GetY() {
        return mLine.yOffsetToTopOfLine;
    }

    public int GetWidth() {
        return mWidth;
    }

    /**
     * Derived from the line's top and bottom, not from mHeight; 0 when no line is set.
     */
    public int GetHeight() {
        return (mLine != null ? mLine.yOffsetToBottomOfLine - mLine.yOffsetToTopOfLine : 0);
    }

    public HyperlinkContext GetHyperlink() {
        return mHyperlinkContext;
    }

    /**
     * Setting the same object again does nothing.
     */
    public void SetHyperlink(HyperlinkContext hc) {
        // if there was already a hyperlink object, drop it
        if (mHyperlinkContext != hc) {
            if (mHyperlinkContext != null) {
                mHyperlinkContext.mIgnoreSpecialCaseRelease = true;
                mIgnoreSpecialCaseRelease = true;

                mHyperlinkContext = null;

                mIgnoreSpecialCaseRelease = false;
            }

            mHyperlinkContext = hc;
        }
    }

}
