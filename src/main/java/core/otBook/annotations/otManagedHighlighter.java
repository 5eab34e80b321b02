package core.otBook.annotations;

import core.otFoundation.graphics.otColor;
import core.otFoundation.util.otString;

import unnamed.AnnotationManager;
import unnamed.HighlightEntity;
import unnamed.TextString;

/**
 * A highlighter row (the highlighters table of HighlightEntity) under the names the text engine,
 * the draw primitives and the highlighter screens use. The brush id says the kind: 1 (and 101-104)
 * a block highlight, 201-204 a thin underline, 301-304 a pen underline; its last digit is the pen
 * thickness, as HighlightEntity derives it.
 */
public class otManagedHighlighter extends HighlightEntity
{
	/** The highlighters table's columns, as the SQL builders name them. */
	public static final char[] ANNOTATION_HIGHLIGHTER_NAME_COL_char = "name\0".toCharArray();
	public static final char[] ANNOTATION_HIGHLIGHTER_RED_COL_char = "red\0".toCharArray();
	public static final char[] ANNOTATION_HIGHLIGHTER_GREEN_COL_char = "green\0".toCharArray();
	public static final char[] ANNOTATION_HIGHLIGHTER_BLUE_COL_char = "blue\0".toCharArray();
	public static final char[] ANNOTATION_HIGHLIGHTER_INTENSITY_COL_char = "intensity\0".toCharArray();

	public otManagedHighlighter()
	{
		super();
	}

	public otManagedHighlighter(long objectId, AnnotationManager manager)
	{
		super(objectId, manager);
	}

	public otString GetName()
	{
		TextString name = getStringAtColumnNamed("name");
		return name == null ? null : new otString(name.value);
	}

	public long getObjectId() { return GetObjectId(); }

	public void SetName(char[] name)
	{
		putStringAtColumnNamed("name", new TextString(new otString(name).toString()));
	}

	public void SetColor(otColor color)
	{
		putInt64AtColumnNamed("red", color.GetR());
		putInt64AtColumnNamed("green", color.GetG());
		putInt64AtColumnNamed("blue", color.GetB());
	}

	/** The intensity, 0 to 100. */
	public void SetIntensity(int intensity)
	{
		putInt64AtColumnNamed("intensity", intensity);
	}

	public otColor GetColor()
	{
		return new otColor((int) getInt64AtColumnNamed("red"), (int) getInt64AtColumnNamed("green"), (int) getInt64AtColumnNamed("blue"));
	}

	/** The stored intensity, 0 to 100. */
	public long GetIntensity()
	{
		return getInt64AtColumnNamed("intensity");
	}

	public long GetIntensity(boolean forDrawing)
	{
		return GetIntensity();
	}

	public long GetBrushId()
	{
		return getInt64AtColumnNamed("brush_id");
	}

	/** Sets the brush and, from it, the pen thickness and highlight type (HighlightEntity's rule for legacy brush ids). */
	public void SetBrushId(long brushId)
	{
		putInt64AtColumnNamed("brush_id", brushId);
		long digit = brushId % 100;
		putInt64AtColumnNamed("pen_thickness", brushId > 100 && digit >= 1 && digit <= 4 ? digit : 1L);
		putInt64AtColumnNamed("highlight_type", brushId <= 104 ? 1L : 2L);
	}

	public boolean IsBrushHighlighter()
	{
		return GetBrushId() / 100 <= 1;
	}

	public boolean IsUnderlineHighlighter()
	{
		return GetBrushId() / 100 == 2;
	}

	public boolean IsPenUnderlineHighlighter()
	{
		return GetBrushId() / 100 == 3;
	}

	/** Block highlights vary their strength along the stroke; underlines are even. */
	public boolean IsVariableAlpha()
	{
		return IsBrushHighlighter();
	}

	/** Block highlights start and end a little off the text, at random; underlines at fixed offsets. */
	public boolean IsVariableStartAndEnd()
	{
		return IsBrushHighlighter();
	}

	/** The pen thickness, 1 to 4. */
	public int GetLineWidth()
	{
		long width = getInt64AtColumnNamed("pen_thickness");
		return width > 0 ? (int) width : 1;
	}

	/** The gray brush image (under assets/highlighters/) stamped in the highlighter's colour: one per brush id. */
	public otString GetBrushImageName()
	{
		return new otString("brush_" + GetBrushId() + ".png");
	}
}
