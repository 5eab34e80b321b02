/*
 * Orders match locations by source first, larger sources before smaller ones, then by match type
 * in the direction the flag selects; the word location passed to the constructor is not stored.
 */
package unnamed;

import core.otBook.location.otEPubWordLocation;

public final class WordLocationComparator extends OTBaseObject implements ObjectComparator2 {
    public final boolean descending;

    public WordLocationComparator(otEPubWordLocation oteepubwordlocation, boolean descending) {
        this.descending = descending;
    }

    @Override
    public final int compareItems(Object obj, Object obj2) {
        MatchLocation matchLocation = (MatchLocation) obj;
        MatchLocation matchLocation2 = (MatchLocation) obj2;
        int otherSource = matchLocation2.source;
        int otherMatchType = matchLocation2.matchType;
        int source = matchLocation.source;
        int matchType = matchLocation.matchType;
        // For example, sources 3 and 5 give 5 − 3 = 2, so the first item sorts after; match type
        // decides only when the sources are equal.
        int sourceOrder = otherSource - source;
        if (sourceOrder != 0) {
            return sourceOrder;
        }
        if (this.descending) {
            return matchType - otherMatchType;
        }
        return otherMatchType - matchType;
    }
}
