package unnamed;

import core.otBook.location.otEPubWordLocation;
import java.util.ArrayList;

/** Word locations in the order they were added, e.g. the words of search hits to flash. */
public final class WordLocationList extends OTBaseObject {
    public final ArrayList<otEPubWordLocation> locations = new ArrayList<>();

    public final void add(otEPubWordLocation location) {
        locations.add(location);
    }
}
