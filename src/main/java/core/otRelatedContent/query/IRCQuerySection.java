package core.otRelatedContent.query;

import unnamed.LibraryItem;
import unnamed.ObjectArray;
import unnamed.ObjectList;

/**
 * a section defines a list of books, we also specify a content class array in this section.
 */
public interface IRCQuerySection extends LibraryItem {

	ObjectList GetBooks();
	ObjectArray GetContentClasses();
	/**
	 * RCUserConfigQuery builds a section for types 1 to 5 and ignores any other type.
	 */
	int GetSectionType();
	String GetTitle();
    boolean IsEnabled();
    /**
     * When true, RCBookListSection lists books whose hit count is zero.
     */
    boolean IsShowEmptyHits();
}
