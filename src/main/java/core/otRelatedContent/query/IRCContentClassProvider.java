package core.otRelatedContent.query;

import unnamed.LibraryItem;
import unnamed.ObjectArray;

/**
 * In Related Content Framework, the content class provider is a content source that
 * is agnostic to locations and deals directly with content classes.
 */
public interface IRCContentClassProvider extends LibraryItem {

    /**
     * Returns the content for the given content classes, with no location to filter by.
     */
    ObjectArray GetContent(ObjectArray classes);
}
