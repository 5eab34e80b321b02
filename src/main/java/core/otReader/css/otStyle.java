package core.otReader.css;

import core.otFoundation.font.otFont;
import core.otFoundation.graphics.otColor;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;

import java.util.BitSet;

/**
 * The text engine's style of a run of text: a RenderingStyle (direction, colour blending,
 * highlighters) with a character style (font, colours, script, small capitals) and a paragraph
 * style (margins, padding, indent, alignment, columns, visibility, flags). Each property remembers
 * whether it was set, so AddThis lays one style over another.
 */
public class otStyle extends RenderingStyle
{
	/** Font, colours, super/subscript (Script 1 superscript, 2 subscript) and small capitals. */
	public static class CharStyle
	{
		private final otFont mFont;
		private final otColor mForeground;
		private final otColor mBackground;
		private int mScript;
		private boolean mSmallcaps;
		private boolean mFaceSet, mSizeSet, mBoldSet, mItalicSet, mForegroundSet, mBackgroundSet, mScriptSet, mSmallcapsSet;

		/** Works on the rendering style's own font and colours. */
		CharStyle(otFont font, otColor foreground, otColor background)
		{
			mFont = font;
			mForeground = foreground;
			mBackground = background;
		}

		public otFont GetFont() { return mFont; }

		public int Size() { return mFont.GetSize(); }

		public void SetSize(long size) { mFont.SetSize(size); mSizeSet = true; }

		public void SetBold(boolean bold) { mFont.SetBold(bold); mBoldSet = true; }

		public void SetItalic(boolean italic) { mFont.SetItalic(italic); mItalicSet = true; }

		/** Takes the face and the size of the font. */
		public void SetFontFaceAndSizeFromFont(otFont font)
		{
			mFont.SetFace(font.GetFace());
			mFont.SetSize(font.GetSize());
			mFaceSet = true;
			mSizeSet = true;
		}

		public otColor Foreground() { return mForeground; }

		public otColor Background() { return mBackground; }

		public void SetForeground(otColor color) { mForeground.Copy(color); mForegroundSet = true; }

		public void SetBackground(otColor color) { mBackground.Copy(color); mBackgroundSet = true; }

		public boolean IsSetForeground() { return mForegroundSet; }

		public boolean IsSetBackground() { return mBackgroundSet; }

		public int Script() { return mScript; }

		public void SetScript(int script) { mScript = script; mScriptSet = true; }

		public boolean Smallcaps() { return mSmallcaps; }

		public void SetSmallcaps(boolean smallcaps) { mSmallcaps = smallcaps; mSmallcapsSet = true; }

		void Clear()
		{
			mFont.SetFace("\0".toCharArray());
			mFont.SetSize(10);
			mFont.SetBold(false);
			mFont.SetItalic(false);
			mForeground.SetRGB(0, 0, 0);
			mBackground.SetRGB(255, 255, 255);
			mScript = 0;
			mSmallcaps = false;
			mFaceSet = mSizeSet = mBoldSet = mItalicSet = mForegroundSet = mBackgroundSet = mScriptSet = mSmallcapsSet = false;
		}

		void CopyFrom(CharStyle other)
		{
			Clear();
			AddThis(other, true);
		}

		/** Takes the properties the other style sets (all of them with all). */
		void AddThis(CharStyle other, boolean all)
		{
			if (all || other.mFaceSet) { mFont.SetFace(other.mFont.GetFace()); mFaceSet = other.mFaceSet; }
			if (all || other.mSizeSet) { mFont.SetSize(other.mFont.GetSize()); mSizeSet = other.mSizeSet; }
			if (all || other.mBoldSet) { mFont.SetBold(other.mFont.IsBold()); mBoldSet = other.mBoldSet; }
			if (all || other.mItalicSet) { mFont.SetItalic(other.mFont.IsItalic()); mItalicSet = other.mItalicSet; }
			if (all || other.mForegroundSet) { mForeground.Copy(other.mForeground); mForegroundSet = other.mForegroundSet; }
			if (all || other.mBackgroundSet) { mBackground.Copy(other.mBackground); mBackgroundSet = other.mBackgroundSet; }
			if (all || other.mScriptSet) { mScript = other.mScript; mScriptSet = other.mScriptSet; }
			if (all || other.mSmallcapsSet) { mSmallcaps = other.mSmallcaps; mSmallcapsSet = other.mSmallcapsSet; }
		}
	}

	/** Margins, padding, first-line indent, alignment (0 left, 1 centre, 2 right), columns, visibility and flags. */
	public static class ParagraphStyle
	{
		private static final int LEFT_MARGIN = 0, RIGHT_MARGIN = 1, TOP_MARGIN = 2, BOTTOM_MARGIN = 3, LEFT_PADDING = 4,
				RIGHT_PADDING = 5, INDENT = 6, ALIGN = 7, COLUMNS = 8, COLUMN_SPACING = 9, VISIBLE = 10, COUNT = 11;

		private final int[] mValues = new int[COUNT];
		private final boolean[] mSet = new boolean[COUNT];
		private final BitSet mFlags = new BitSet();

		public ParagraphStyle()
		{
			Clear();
		}

		private int Get(int property) { return mValues[property]; }

		private void Put(int property, int value) { mValues[property] = value; mSet[property] = true; }

		public boolean FlagIsSet(int flag) { return mFlags.get(flag); }

		public int LeftMargin() { return Get(LEFT_MARGIN); }
		public int RightMargin() { return Get(RIGHT_MARGIN); }
		public int TopMargin() { return Get(TOP_MARGIN); }
		public int BottomMargin() { return Get(BOTTOM_MARGIN); }
		public int LeftPadding() { return Get(LEFT_PADDING); }
		public int RightPadding() { return Get(RIGHT_PADDING); }
		public int Indent() { return Get(INDENT); }
		public int Align() { return Get(ALIGN); }
		public int Columns() { return Get(COLUMNS); }
		public int ColumnSpacing() { return Get(COLUMN_SPACING); }
		public boolean Visible() { return Get(VISIBLE) != 0; }

		public void SetAlign(int align) { Put(ALIGN, align); }

		public boolean IsSetLeftMargin() { return mSet[LEFT_MARGIN]; }
		public boolean IsSetRightMargin() { return mSet[RIGHT_MARGIN]; }
		public boolean IsSetTopMargin() { return mSet[TOP_MARGIN]; }
		public boolean IsSetBottomMargin() { return mSet[BOTTOM_MARGIN]; }
		public boolean IsSetLeftPadding() { return mSet[LEFT_PADDING]; }
		public boolean IsSetRightPadding() { return mSet[RIGHT_PADDING]; }
		public boolean IsSetIndent() { return mSet[INDENT]; }
		public boolean IsSetColumns() { return mSet[COLUMNS]; }
		public boolean IsSetColumnSpacing() { return mSet[COLUMN_SPACING]; }
		public boolean IsSetVisible() { return mSet[VISIBLE]; }

		/** Back to no top margin, as if never set. */
		public void ResetTopMargin() { mValues[TOP_MARGIN] = 0; mSet[TOP_MARGIN] = false; }

		public void ResetBottomMargin() { mValues[BOTTOM_MARGIN] = 0; mSet[BOTTOM_MARGIN] = false; }

		void Clear()
		{
			java.util.Arrays.fill(mValues, 0);
			java.util.Arrays.fill(mSet, false);
			mValues[COLUMNS] = 1;
			mValues[VISIBLE] = 1;
			mFlags.clear();
		}

		void CopyFrom(ParagraphStyle other)
		{
			System.arraycopy(other.mValues, 0, mValues, 0, COUNT);
			System.arraycopy(other.mSet, 0, mSet, 0, COUNT);
			mFlags.clear();
			mFlags.or(other.mFlags);
		}

		/** Takes the properties and flags the other style sets. */
		void AddThis(ParagraphStyle other)
		{
			for (int i = 0; i < COUNT; i++)
			{
				if (other.mSet[i])
					Put(i, other.mValues[i]);
			}
			mFlags.or(other.mFlags);
		}
	}

	private final CharStyle mCharStyle = new CharStyle(mFont, mForeColor, mBackColor);
	private final ParagraphStyle mParagraphStyle = new ParagraphStyle();

	public otStyle()
	{
		Clear();
	}

	/** A style from the shared pool (RenderingStylePool), cleared. */
	public static otStyle CreateFromPool()
	{
		return RenderingStylePool.Instance().CreateRenderingStyle();
	}

	public int RetainCount() { return mRetainCount; }

	public CharStyle GetCharStyle() { return mCharStyle; }

	public ParagraphStyle GetParagraphStyle() { return mParagraphStyle; }

	public otMutableArray<otObject> GetHighlighters() { return mHighlighters; }

	public void SetHighlighters(otMutableArray<otObject> highlighters) { mHighlighters = highlighters; }

	/** Default text: 10 point, black on white, one visible column, nothing set. */
	@Override
	public void Clear()
	{
		super.Clear();
		mCharStyle.Clear();
		mParagraphStyle.Clear();
	}

	/** Gives a font without a size the default size. */
	public void Validate()
	{
		if (mCharStyle.GetFont().GetSize() <= 0)
			mCharStyle.GetFont().SetSize(10);
	}

	/** Takes all of another style (nothing for null); the highlighter list is shared. */
	@Override
	public void CopyFrom(RenderingStyle rs)
	{
		super.CopyFrom(rs);
		if (rs instanceof otStyle)
		{
			otStyle other = (otStyle) rs;
			mCharStyle.CopyFrom(other.mCharStyle);
			mParagraphStyle.CopyFrom(other.mParagraphStyle);
		}
	}

	/** Lays another style over this one: what it sets replaces what this one has (nothing for null). */
	public void AddThis(otStyle other)
	{
		if (other == null)
			return;
		mCharStyle.AddThis(other.mCharStyle, false);
		mParagraphStyle.AddThis(other.mParagraphStyle);
		if (other.mHighlighters != null)
			mHighlighters = other.mHighlighters;
	}
}
