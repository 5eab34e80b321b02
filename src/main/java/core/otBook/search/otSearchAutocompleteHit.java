package core.otBook.search;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * One suggestion of a search autocomplete list: the text offered to complete the typed string.
 */
public class otSearchAutocompleteHit extends otObject
{
	protected otString mTitle;

	public otSearchAutocompleteHit(otString title)
	{
		mTitle = title;
	}
}
