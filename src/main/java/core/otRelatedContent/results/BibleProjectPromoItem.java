package core.otRelatedContent.results;

import core.otRelatedContent.items.IRCItem;

import unnamed.OTBaseObject;

/**
 * the promo item shown when a content list section has no results.
 */
public class BibleProjectPromoItem extends OTBaseObject implements IRCItem
{
	/**
	 * A fixed item with a hard-coded title and an empty subtitle.
	 */
	@Override
	public String GetItemIdentifier() {
		return "BibleProjectPromoItem";
	}
	@Override
	public String GetSubtitle() {
		return "";
	}

	@Override
	public String GetTitle() {
		return "Get BibleProject";
	}
}
