package core.otReader.css;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

import java.util.HashMap;

/**
 * The styles of one window showing one document, by style number (2 headings, 13 poetry, 19-27 the
 * window styles, ...) or by selector name, plus the override style laid over every run of text.
 * A style nobody has set is an empty otStyle, so the engine's reader-settings fallbacks apply.
 */
public class otStyleManager extends otObject
{
	protected final HashMap<Integer, otStyle> mStyles = new HashMap<Integer, otStyle>();
	protected final HashMap<String, otStyle> mNamedStyles = new HashMap<String, otStyle>();
	protected final otStyle mOverrideStyle = new otStyle();

	public static char[] ClassName() { return "otStyleManager\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otStyle GetStyle(int styleNumber)
	{
		otStyle style = mStyles.get(styleNumber);
		if (style == null)
		{
			style = new otStyle();
			mStyles.put(styleNumber, style);
		}
		return style;
	}

	/** The style of a selector (a window type such as "WINDOW1", or a class such as ".hebrew"). */
	public otStyle GetStyle(otString selector)
	{
		return GetNamedStyle(selector == null ? "" : selector.toString());
	}

	public otStyle GetStyle(char[] selector)
	{
		return GetStyle(new otString(selector));
	}

	/** The style of an element inside a window type, such as POETRY in "window2". */
	public otStyle GetStyle(char[] windowType, char[] element)
	{
		return GetNamedStyle(new otString(windowType).toString() + " " + new otString(element).toString());
	}

	protected otStyle GetNamedStyle(String key)
	{
		otStyle style = mNamedStyles.get(key);
		if (style == null)
		{
			style = new otStyle();
			mNamedStyles.put(key, style);
		}
		return style;
	}

	public otStyle GetOverrideStyle() { return mOverrideStyle; }
}
