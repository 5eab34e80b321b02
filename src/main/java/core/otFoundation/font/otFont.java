package core.otFoundation.font;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * A font as the text engine asks for it: the face name, the size in pixels and the style flags.
 * The platform draw primitives turn it into a typeface.
 */
public class otFont extends otObject
{
	protected otString mFace = new otString();
	protected int mSize;
	protected boolean mBold;
	protected boolean mItalic;
	protected boolean mUnderline;
	protected boolean mStrike;

	public static char[] ClassName() { return "otFont\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public void Copy(otFont other)
	{
		mFace.Strcpy(other.mFace);
		mSize = other.mSize;
		mBold = other.mBold;
		mItalic = other.mItalic;
		mUnderline = other.mUnderline;
		mStrike = other.mStrike;
	}

	public otString GetFace() { return mFace; }

	public void SetFace(char[] face) { mFace.Strcpy(face); }

	public void SetFace(otString face) { mFace.Strcpy(face); }

	public int GetSize() { return mSize; }

	public void SetSize(long size) { mSize = (int) size; }

	public boolean IsBold() { return mBold; }

	public void SetBold(boolean bold) { mBold = bold; }

	public boolean IsItalic() { return mItalic; }

	public void SetItalic(boolean italic) { mItalic = italic; }

	public boolean IsUnderline() { return mUnderline; }

	public void SetUnderline(boolean underline) { mUnderline = underline; }

	public boolean IsStrike() { return mStrike; }

	public void SetStrike(boolean strike) { mStrike = strike; }

	/**
	 * Makes this a superscript font: 70% of its size, as subscripts are drawn, raised by 40% of the
	 * line height. Returns the baseline offset (positive raises).
	 */
	public int SetToSuperscript(int lineHeight)
	{
		mSize = (int) ((double) mSize * 0.7);
		return (int) ((double) lineHeight * 0.4);
	}
}
