package core.otFoundation.atom;

import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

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

	/**
	 * The feed in sections: each entry that is itself a feed is one section (its title, its
	 * entries); the plain entries, if any, form one first section under this feed's title.
	 */
	public int GetNumberOfSections()
	{
		return GetSections().size();
	}

	public otString GetTitleForSection(int section)
	{
		return GetSections().get(section).GetTitle();
	}

	public int GetNumberOfEntriesInSection(int section)
	{
		otAtomFeed feed = GetSections().get(section);
		return feed == this ? GetPlainEntries().size() : feed.GetNumberOfEntriesAsFlatList();
	}

	public otAtomEntry GetEntryAtIndexInSection(int section, int index)
	{
		otAtomFeed feed = GetSections().get(section);
		return feed == this ? GetPlainEntries().get(index) : feed.GetEntryAtIndexAsFlatList(index);
	}

	private java.util.List<otAtomFeed> GetSections()
	{
		java.util.List<otAtomFeed> sections = new java.util.ArrayList<otAtomFeed>();
		if (!GetPlainEntries().isEmpty())
			sections.add(this);
		for (int i = 0; i < mEntries.Length(); i++)
			if (mEntries.GetAt(i) instanceof otAtomFeed)
				sections.add((otAtomFeed) mEntries.GetAt(i));
		return sections;
	}

	private java.util.List<otAtomEntry> GetPlainEntries()
	{
		java.util.List<otAtomEntry> entries = new java.util.ArrayList<otAtomEntry>();
		for (int i = 0; i < mEntries.Length(); i++)
			if (!(mEntries.GetAt(i) instanceof otAtomFeed))
				entries.add(mEntries.GetAt(i));
		return entries;
	}
}
