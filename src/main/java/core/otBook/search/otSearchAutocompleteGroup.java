package core.otBook.search;

import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

/**
 * A titled group of autocomplete suggestions ("Go To Verse", "Search Suggestions:", ...), with the
 * title of the document it came from (or null) and an optional image.
 */
public class otSearchAutocompleteGroup extends otObject
{
	protected otString mTitle;
	protected otString mSubtitle;
	protected otImage mImage;
	protected otMutableArray<otSearchAutocompleteHit> mHits = new otMutableArray<otSearchAutocompleteHit>();

	public otSearchAutocompleteGroup(otString title, otString subtitle, otImage image)
	{
		mTitle = title;
		mSubtitle = subtitle;
		mImage = image;
	}

	public void AddAutocompleteHit(otSearchAutocompleteHit hit)
	{
		mHits.Append(hit);
	}

	public otArray<otSearchAutocompleteHit> GetAutocompleteHits()
	{
		return mHits;
	}
}
