package core.otRelatedContent.results;

import core.otRelatedContent.items.IRCItem;

import unnamed.CancellationToken;
import unnamed.ObjectList;

/**
 * a section item that loads more items.
 */
public interface IRCMoreItem extends IRCItem {

	/**
	 * Loads the items held back behind this more item.
	 */
	ObjectList LoadMore(CancellationToken token);
}
