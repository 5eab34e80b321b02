package core.otFoundation.attributedStrings;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.OTBaseObject;

/**
 * The formatting of one stretch of an attributed string: the characters start to end, with an
 * optional font (heading style, weight, italic), an optional list style (type and level) and an
 * inline style (1 underline, 2 strikethrough, 3 superscript, 4 subscript, 0 none).
 */
public class otAttributedStringProperty extends OTBaseObject
{
	/** Characters start (included) to end. */
	public static class Range
	{
		public final int start;
		public final int end;

		public Range(int start, int end)
		{
			this.start = start;
			this.end = end;
		}
	}

	/** Font style 0 is body text, other values heading levels (4 a block quote); weight 0 is normal. */
	public static class Font
	{
		private final int mFontStyle;
		private final int mWeight;
		private final boolean mItalic;

		public Font(int fontStyle, int weight, boolean italic)
		{
			mFontStyle = fontStyle;
			mWeight = weight;
			mItalic = italic;
		}

		public int GetFontStyle() { return mFontStyle; }

		public int GetWeight() { return mWeight; }

		public boolean IsItalic() { return mItalic; }
	}

	/** List type 0 none, 1 unordered, 2 ordered, 3 checkbox, 4 other; levels start at 1. */
	public static class ListStyle
	{
		private final int mListType;
		private final int mLevel;

		public ListStyle(int listType, int level)
		{
			mListType = listType;
			mLevel = level;
		}

		public int GetListType() { return mListType; }

		public int GetLevel() { return mLevel; }
	}

	private final Range mRange;
	private final Font mFont;
	private final ListStyle mListStyle;
	private final int mStyle;

	public otAttributedStringProperty(int start, int end, Font font, ListStyle listStyle, int style)
	{
		mRange = new Range(start, end);
		mFont = font;
		mListStyle = listStyle;
		mStyle = style;
	}

	public Range GetRange() { return mRange; }

	public Font GetFont() { return mFont; }

	public ListStyle GetListStyle() { return mListStyle; }

	public int GetStyle() { return mStyle; }

	JSONObject ToJson() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("start", mRange.start);
		json.put("end", mRange.end);
		if (mFont != null)
		{
			JSONObject font = new JSONObject();
			font.put("style", mFont.GetFontStyle());
			font.put("weight", mFont.GetWeight());
			font.put("italic", mFont.IsItalic());
			json.put("font", font);
		}
		if (mListStyle != null)
		{
			JSONObject list = new JSONObject();
			list.put("type", mListStyle.GetListType());
			list.put("level", mListStyle.GetLevel());
			json.put("list", list);
		}
		json.put("style", mStyle);
		return json;
	}

	static otAttributedStringProperty FromJson(JSONObject json)
	{
		JSONObject font = json.optJSONObject("font");
		JSONObject list = json.optJSONObject("list");
		return new otAttributedStringProperty(json.optInt("start"), json.optInt("end"),
				font == null ? null : new Font(font.optInt("style"), font.optInt("weight"), font.optBoolean("italic")),
				list == null ? null : new ListStyle(list.optInt("type"), list.optInt("level")),
				json.optInt("style"));
	}
}
