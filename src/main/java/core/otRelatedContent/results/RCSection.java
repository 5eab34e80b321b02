package core.otRelatedContent.results;

import core.otBook.util.otLocationRange;
import core.otRelatedContent.config.RCUserQueryProvider;

import unnamed.CancellationToken;
import unnamed.ObjectArray;
import unnamed.OTBaseObject;

/**
 * Base for related-content sections. The title is fixed at construction, and the verse ranges are
 * never null.
 */
public abstract class
RCSection 
extends OTBaseObject
implements IRCSection
{
	private String mTitle;
	private ObjectArray mVerseRanges;

	public RCSection(String title, ObjectArray verseRanges) 
	{
		this.mTitle = title;

		// A null argument becomes an empty array, so subclasses can read length without a null
		// check.
		if (verseRanges != null) {
			this.mVerseRanges = verseRanges;
		}
		else {
			this.mVerseRanges = new ObjectArray(otLocationRange.class,0);
		}
	}

	@Override
	public String GetTitle() 
	{
		return mTitle;
	}

	/**
	 * @return array of{@link otLocationRange} objects.
	 */
	public ObjectArray GetVerseRanges() 
	{
		return mVerseRanges;
	}

	/**
	 * Equivalent to calling LoadData(1000000000, token)
	 * @param token used for canceling the operation
	 * @return array of {@link IRCItem} instances.
	 */
	@Override
	public ObjectArray LoadData(
		CancellationToken token
	) {
		// Stands in for "no limit". Subclasses that add a margin stay within int range: 1000000000
		// + 2 is below 2147483647.
		ObjectArray result = this.LoadData(
			1000000000, token);
		return result;
	}

	/**
	 * @param maxItems the expected number of items, not required
	 * @param token used for canceling the operation
	 * @return array of {@link IRCItem} instances.
	 */
	@Override
	abstract public ObjectArray 
	LoadData(int maxItems, CancellationToken token);

	public boolean ShowStoreLinks() 
	{
		return RCUserQueryProvider.Instance().ShowStoreLinks();
	}
}
