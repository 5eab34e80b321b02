package core.otRelatedContent.query;

import unnamed.DocumentContentItem;
import unnamed.LibraryItem;
import unnamed.ReadableSource;

/**
 * in RC, a book is a category with its content source, document and resource.
 */
public interface IRCQueryBook extends LibraryItem {

	/**
	 * Sections skip a book at level 0, show an expired book item at 1 and show results at 2.
	 */
	int AccessLevel();
	IRCContentSource GetContentSource();
	DocumentContentItem GetDocument();
    /**
     * Identifies the book's product, separately from its document.
     */
    long GetProductId();
    ReadableSource GetResource();
    String GetTitle();
    boolean IsEnabled();
}
