/*
 * A related-content item spanning the book locations from GetStart through GetEnd.
 */
package core.otRelatedContent.entity;

import core.otRelatedContent.items.IRCItem;

import unnamed.BookLocation;

public interface ICrossReference extends IRCItem
	{
	BookLocation GetStart();
	
	BookLocation GetEnd();
	}
