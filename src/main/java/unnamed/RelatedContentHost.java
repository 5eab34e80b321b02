package unnamed;

import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;

/**
 * A related content list kept in step with the reader: it is told when the verse range shown (with the location
 * action that moved it) or the e-book word range shown changes.
 */
public interface RelatedContentHost {
    void LocationChanged(otVerseLocation start, otVerseLocation end, int locationAction);

    void LocationChanged(otEPubWordLocation start, otEPubWordLocation end);
}
