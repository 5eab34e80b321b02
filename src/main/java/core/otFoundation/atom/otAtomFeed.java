package core.otFoundation.atom;

import core.otFoundation.util.otMutableArray;

/**
 * An Atom feed: an entry that holds entries (the old library's root feed).
 */
public class otAtomFeed extends otAtomEntry
{
	protected otMutableArray<otAtomEntry> mEntries = new otMutableArray<otAtomEntry>();

	public otAtomFeed(boolean isRoot)
	{
	}

	public static char[] ClassName() { return "otAtomFeed\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }

	public void AppendEntry(otAtomEntry entry) { mEntries.Append(entry); }

	public void ClearEntries() { mEntries.Clear(); }

	public void RemoveEntry(otAtomEntry entry) { mEntries.Remove(entry); }

	/** The feed's entries in order, one list. */
	public int GetNumberOfEntriesAsFlatList() { return mEntries.Length(); }

	public otAtomEntry GetEntryAtIndexAsFlatList(int index) { return mEntries.GetAt(index); }
}
