/*
 * Library item that pairs a document with a long count.
 */
package core.otRelatedContent.items;

import unnamed.DocumentContentItem;
import unnamed.LibraryItem;

public interface IRCDocumentItem extends LibraryItem {

    DocumentContentItem GetDocument();

    long GetCount();
}
