/*
 * Holds an EPUB word location together with a match type and a source in final fields, and
 * validates both codes on construction.
 */
package unnamed;

import core.otBook.location.otEPubWordLocation;
import core.otFoundation.exception.otArgumentException;

public final class MatchLocation extends OTBaseObject {
    public final otEPubWordLocation location;
    public final int matchType;
    public final int source;

    /**
     * matchType 0 is always rejected, and source 0 is accepted only with matchType 1. For example,
     * (loc, 1, 0) succeeds but (loc, 2, 0) throws. The location is stored as returned by
     * otEPubWordLocation.copyOf.
     */
    public MatchLocation(otEPubWordLocation location, int matchType, int source) {
        if (matchType == 0) {
            throw new otArgumentException("matchType", "Match type must be specified");
        } else if (source == 0 && matchType != 1) {
            throw new otArgumentException("source", "Source must be specified when the match type is not BCV snap");
        } else {
            this.location = otEPubWordLocation.copyOf(location);
            this.matchType = matchType;
            this.source = source;
        }
    }
}
