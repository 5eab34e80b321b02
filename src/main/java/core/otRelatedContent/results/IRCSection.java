package core.otRelatedContent.results;

import unnamed.CancellationToken;
import unnamed.LibraryItem;
import unnamed.ObjectArray;

/**
 * sections define the effective output of the related content framework, at the top level, 
 * a related content query is executed and the result is a list of instances of section,
 * each section has a title and returns an array of items.
 */
public interface IRCSection extends LibraryItem
{
    String GetTitle();

    /**
     * Sections return at most count items followed by one more item for the rest.
     */
    ObjectArray LoadData(int count, CancellationToken token);
    ObjectArray LoadData(CancellationToken token);
}
