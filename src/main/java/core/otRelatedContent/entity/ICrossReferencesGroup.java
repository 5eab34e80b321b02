/*
 * A related-content item that holds a list of cross references, their count and the verse location
 * they belong to.
 */
package core.otRelatedContent.entity;

import core.otBook.location.otVerseLocation;
import core.otRelatedContent.items.IRCItem;

import unnamed.ObjectArray;

public interface ICrossReferencesGroup extends IRCItem
	{
	ObjectArray /* ICrossReference */ GetReferences();
	
	long CountReferences();
	
	otVerseLocation GetSourceLocation();
	}
