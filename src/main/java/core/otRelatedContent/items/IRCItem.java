/*
 * Base contract for related-content entries: title, subtitle and an identifier string.
 */
package core.otRelatedContent.items;

import unnamed.LibraryItem;

public interface IRCItem extends LibraryItem {

  String GetTitle();

  String GetSubtitle();

  String GetItemIdentifier();
}
