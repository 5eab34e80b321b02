package unnamed;

import core.otBook.location.otEPubWordLocation;

public final class WordLocationComparator extends OTBaseObject implements ObjectComparator2 {
    public final boolean descending;

    public WordLocationComparator(otEPubWordLocation oteepubwordlocation, boolean z) {
        this.descending = z;
    }

    @Override
    public final int compareItems(Object obj, Object obj2) {
        MatchLocation matchLocation = (MatchLocation) obj;
        MatchLocation matchLocation2 = (MatchLocation) obj2;
        // A higher source always sorts first. Within the same source, descending set orders
        // matchType ascending and unset orders it descending.
        int i = matchLocation2.source;
        int i2 = matchLocation2.matchType;
        int i3 = matchLocation.source;
        int i4 = matchLocation.matchType;
        int i5 = i - i3;
        if (i5 != 0) {
            return i5;
        }
        if (this.descending) {
            return i4 - i2;
        }
        return i2 - i4;
    }
}
