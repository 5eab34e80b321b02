/*
 * Related-content item drawn from book text: its location, owning document and HTML fragment.
 */
package core.otRelatedContent.items;

import unnamed.Location2;
import unnamed.DocumentContentItem;

public interface IRCBookContent extends IRCItem {

  Location2 GetLocation();

  DocumentContentItem GetDocument();

  String GetHtmlFragment();
}
