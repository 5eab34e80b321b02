package unnamed;

import core.otBook.location.otVerseLocation;
import java.util.ArrayList;

/** Verse locations seen so far; two locations are the same when IsEqual says so. */
public final class VerseLocationSet extends OTBaseObject {
    private final ArrayList<otVerseLocation> locations = new ArrayList<>();

    public final boolean contains(otVerseLocation location) {
        for (otVerseLocation seen : locations) {
            if (seen.IsEqual(location)) {
                return true;
            }
        }
        return false;
    }

    public final void add(otVerseLocation location) {
        locations.add(location);
    }
}
