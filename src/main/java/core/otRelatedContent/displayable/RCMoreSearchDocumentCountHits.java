package core.otRelatedContent.displayable;

import unnamed.SearchHelper;

/**
 * A link that will do the actual searching for hits in things such as monographs and reference
 * works displayed as a {@link RCSearchHitsInDocumentLink}
 */

public class RCMoreSearchDocumentCountHits extends RCMoreLink
	{
	/** Initializes {@link RCMoreLink} */
	public RCMoreSearchDocumentCountHits()
		{
		super(null);
		}
	
	/**
	 * As the {@link RCSearchHitsInDocumentLink} does not query for hits when it's initializing and
	 * displaying, the responsibility of doing a query is passed to this object. If the query
	 * finds no hits, then the item is removed from display otherwise it is left in display.
	 * 
	 * @param group The group to query
	 */
	 
	@Override
	public void QueryForMoreContentInGroup(RCDisplayableGroup group)
		{
		if(group != null)
			{
			group.SetShowMoreIfApplicable(false);
			int length = group.GetVisibleNumberInGroup();
			// Walks from the last visible item down so that removing the item at ii does not shift
			// the indices of items still to be checked.
			for(int ii = length - 1; ii >= 0; ii--)
				{
				RCDisplayable item = group.GetItemAtIndex(ii);
				if(item instanceof RCSearchHitsInDocumentLink)
					{
					RCSearchHitsInDocumentLink hitLink = (RCSearchHitsInDocumentLink)item;
					// Only links whose hit count is still -1, meaning undetermined, are searched.
					// Links built with a known count are left in the group as they are.
					if(hitLink.GetHitCount() < 0)
						{
						SearchHelper.Initialize();
						// A null result from FindHits counts as no hits, and the link is removed
						// from the group.
						if(SearchHelper.FindHits(hitLink.GetSearchParam(),hitLink.GetDocument()) == null)
							{
							group.RemoveItemAtIndex(ii);
							}
						}
					}
				}
			}

		}

	/** Overriding RCMoreLink; always returns true, this item can query for more content. */
	@Override
	public boolean CanQueryForMoreContent()
		{
		return true;
		}
	}
