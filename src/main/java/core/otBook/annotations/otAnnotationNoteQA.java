package core.otBook.annotations;

import core.otFoundation.object.otObject;

/**
 * The question and answer of a workbook note that a hyperlink in the text points at
 * (HyperlinkContext keeps it with question and fill-in links).
 */
public class otAnnotationNoteQA extends otObject
{
	public static char[] ClassName() { return "otAnnotationNoteQA\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }
}
