package core.otRelatedContent.query;

import core.otBook.location.otVerseLocation;
import core.otRelatedContent.entity.RCEntity;

import unnamed.CancellationToken;
import unnamed.LibraryItem;
import unnamed.ObjectArray;

/**
 * In the Related Content framework, the content source feeds the query books
 * with content, using bible location (start and end verse) or ranges as index.
 */
public interface IRCContentSource extends LibraryItem {

	/**
	 * Counts content between two verse locations. RCBookListSection skips a book when the count is
	 * negative.
	 */
	long CountContent(otVerseLocation start, otVerseLocation end, ObjectArray classes);
    /**
     * The same as the verse-location count, but over a list of ranges.
     */
    long CountContent(ObjectArray ranges, ObjectArray classes);
    ObjectArray GetContent(otVerseLocation start, otVerseLocation end, ObjectArray classes);
    ObjectArray GetContent(otVerseLocation start, otVerseLocation end, ObjectArray classes,
                           CancellationToken token);
    /**
     * Looks up content tied to an entity rather than to a location.
     */
    ObjectArray GetContent(RCEntity entity);
    ObjectArray GetContent(RCEntity entity, CancellationToken token);
    ObjectArray GetContent(ObjectArray ranges, ObjectArray classes);
    ObjectArray GetContent(ObjectArray ranges, ObjectArray classes, CancellationToken token);
    /**
     * Tells whether this source has entities attached to its content.
     */
    boolean HasEntities();
}
