package core.otFoundation.atom;

import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

/**
 * One entry of an Atom feed: its title and links. The base of the old library's items
 * (documents, categories, store sections).
 */
public class otAtomEntry extends otObject
{
	protected otString mTitle = new otString();
	protected otMutableArray<otAtomLink> mLinks = new otMutableArray<otAtomLink>();
	/** The entry's author and content (summary) text; null when the entry has none. */
	protected otString mAuthor;
	protected otString mContent;

	public static char[] ClassName() { return "otAtomEntry\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }

	public void SetTitle(char[] title) { mTitle.Strcpy(title); }

	public void AddLink(otAtomLink link) { mLinks.Append(link); }

	public otString GetTitle() { return mTitle; }

	public otMutableArray<otAtomLink> GetLinks() { return mLinks; }

	public otString GetAuthor() { return mAuthor; }

	public otString GetContent() { return mContent; }

	/** The document id; 0 for an entry that is no document (LibraryItem and otDocument give their own). */
	public int GetDocId() { return 0; }

	/** The entry's cover image; a plain entry has none. */
	public otImage GetCoverImage() { return null; }

	/**
	 * Draws the entry as one list row: its title on the first line and its author (or content) on a
	 * second, in the colours of the drawer; the background is filled first when drawBackground.
	 */
	public void RenderToListView(otDrawPrimitives draw, int x, int y, int width, int height, boolean isSelected, boolean drawBackground, boolean usePopupColors)
	{
		if (drawBackground)
		{
			otColor fore = new otColor();
			fore.Copy(draw.GetForeColor());
			draw.SetForeColor(draw.GetBackColor());
			draw.FillRect(x, y, width, height);
			draw.SetForeColor(fore);
		}
		otString second = mAuthor != null ? mAuthor : mContent;
		int lineHeight = draw.GetCurrentFontAscender() + draw.GetCurrentFontDescender();
		int top = y + (height - (second != null ? 2 * lineHeight : lineHeight)) / 2;
		draw.DrawString(x + 4, top + draw.GetCurrentFontAscender(), mTitle);
		if (second != null)
			draw.DrawString(x + 4, top + lineHeight + draw.GetCurrentFontAscender(), second);
	}
}
