/*
 * A library item that reports its position as a verse location.
 */
package unnamed;

import core.otBook.location.otVerseLocation;

public interface VerseLocated extends LibraryItem {
   otVerseLocation getVerseLocation();
}
