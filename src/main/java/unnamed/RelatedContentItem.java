/*
 * Related-content item that can also report its BookLocation.
 */
package unnamed;

import core.otRelatedContent.items.IRCItem;

public interface RelatedContentItem extends IRCItem
{
    BookLocation GetLocation();
}
