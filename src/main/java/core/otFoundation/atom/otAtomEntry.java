package core.otFoundation.atom;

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
}
