package core.otRelatedContent.query;

import unnamed.LibraryItem;
import unnamed.ObjectArray;

/**
 * in RC, the config provides the list of sections to look for data.
 */
public interface IRCQueryProvider extends LibraryItem {
	/**
	 * returns the section configuration item used for lookup.
	 */
	IRCQuerySection GetLookupSection();
	/**
	 * loads a query section by section index.
	 */
	IRCQuerySection GetSection(int section);
	/**
	 * loads all the query sections.
	 */
	ObjectArray GetSections();
}
