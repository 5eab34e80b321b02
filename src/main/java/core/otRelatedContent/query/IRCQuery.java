package core.otRelatedContent.query;

import core.otRelatedContent.items.IRCItem;

import unnamed.CancellationToken;
import unnamed.ObjectArray;

/**
 * all the data we present in related content is composed using this interface, basically
 * we call the GetSections method of the query, and this way we get an array of
 * IRCSection items.
 */
public interface IRCQuery extends IRCItem {

	/**
	 * The token lets a caller stop the build early; a cancelled query may return fewer sections.
	 */
	ObjectArray GetSections(CancellationToken token);
}
