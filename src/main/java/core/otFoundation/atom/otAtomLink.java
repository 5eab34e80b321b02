package core.otFoundation.atom;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * A link of an Atom entry: its URL, its type and its relationship to the entry.
 */
public class otAtomLink extends otObject
{
	protected otString mURL = new otString();
	protected int mType;
	protected int mRelationship;
	/** The link's text (its title); null when the link has none. */
	protected otString mLinkText;

	public static char[] ClassName() { return "otAtomLink\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }

	public void SetURL(otString url) { mURL.Strcpy(url); }

	public void SetType(int type) { mType = type; }

	public void SetRelationship(int relationship) { mRelationship = relationship; }

	public otString GetURL() { return mURL; }

	public int GetRelationship() { return mRelationship; }

	public int GetType() { return mType; }

	public otString GetLinkText() { return mLinkText; }

	/** A copy of the link's URL, which callers may cut down without changing the link. */
	public otString GetFullURL() { return new otString(mURL); }

	/** Empties the link: no URL, type and relationship 0. */
	public void Clear()
	{
		mURL.Clear();
		mType = 0;
		mRelationship = 0;
	}
}
