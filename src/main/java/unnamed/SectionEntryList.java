/*
 * Holds an id, an owner value and a list of DrmInfo entries, and decides whether the entry with a
 * given id is visible from its status and processor.
 */
package unnamed;

import java.util.Iterator;

public final class SectionEntryList extends OTBaseObject {

    public final long id;
    public final DateTimeValue owner;
    public final ItemList entries;

    public SectionEntryList(long j, DateTimeValue dateTimeValue, ItemList entriesList) {
        this.id = j;
        this.owner = dateTimeValue;
        this.entries = entriesList;
    }


    /**
     * Linear scan that returns the first entry with a matching id, or null. Every element must be
     * a DrmInfo, or the cast throws.
     */
    public final DrmInfo findEntry(long entryId) {
        Iterator iterator = entries.iterator();

        while (true) {
            if (!iterator.hasNext()) {
                return null;
            }
            DrmInfo next = (DrmInfo) iterator.next();

            if (next.id == entryId) {
                return next;
            }
        }
    }

    public final boolean isVisible(long entryId) {
        DrmInfo entry = findEntry(entryId);
        if (entry == null) {
            return false;
        }
        // Status 1 is visible with no further check. Every status other than 1 and -1, including
        // 0, is hidden.
        int i = entry.status;
        if (i != 1) {
            if (i != -1) {
                return false;
            }
            // status -1 only counts while its processor is present and not expired
            QueryProcessor processor = entry.processor;
            if (processor == null || processor.isStale()) {
                return false;
            }
        }
        return true;
    }


}
