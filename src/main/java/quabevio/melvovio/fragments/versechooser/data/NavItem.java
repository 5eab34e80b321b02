package quabevio.melvovio.fragments.versechooser.data;

import unnamed.BookLocation;
import unnamed.OTBaseObject;
import unnamed.TextString;

/**
 * One entry of a verse chooser list or grid: where it leads, the text shown for it, its index in
 * its controller's data, the range of numbers it stands for (a chapter or verse span, -1 when
 * none), whether it is a leaf (opens the text rather than a further level) and whether it is a
 * dictionary entry.
 */
public class NavItem extends OTBaseObject
{
	private final BookLocation mLocation;
	private final TextString mTitle;
	private final long mIndex;
	private final long mRangeLow;
	private final long mRangeHigh;
	private final boolean mLeaf;
	private final boolean mDictionaryEntry;

	public NavItem(BookLocation location, TextString title, long index)
	{
		this(location, title, index, -1L, -1L, false, false);
	}

	public NavItem(BookLocation location, TextString title, long index, long rangeLow, long rangeHigh, boolean leaf)
	{
		this(location, title, index, rangeLow, rangeHigh, leaf, false);
	}

	public NavItem(BookLocation location, TextString title, long index, long rangeLow, long rangeHigh, boolean leaf, boolean dictionaryEntry)
	{
		mLocation = location;
		mTitle = title;
		mIndex = index;
		mRangeLow = rangeLow;
		mRangeHigh = rangeHigh;
		mLeaf = leaf;
		mDictionaryEntry = dictionaryEntry;
	}

	public BookLocation getLocation()
	{
		return mLocation;
	}

	public TextString getTitle()
	{
		return mTitle;
	}

	public long getIndex()
	{
		return mIndex;
	}

	public long getRangeLow()
	{
		return mRangeLow;
	}

	public long getRangeHigh()
	{
		return mRangeHigh;
	}

	public boolean isLeaf()
	{
		return mLeaf;
	}

	public boolean isDictionaryEntry()
	{
		return mDictionaryEntry;
	}
}
