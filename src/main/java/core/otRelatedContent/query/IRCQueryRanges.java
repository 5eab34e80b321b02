package core.otRelatedContent.query;

import unnamed.LibraryItem;
import unnamed.ObjectArray;

/**
 * every query is based on a location, as long as it can be equivalent to an array
 * with location items.
 */
public interface IRCQueryRanges extends LibraryItem {

	/**
	 * RCUserConfigQuery uses this to skip a location equal to the current one.
	 */
	boolean Equals(Object other);
	/**
	 * These ranges are what every section of a query is built from.
	 */
	ObjectArray GetRanges();
}
