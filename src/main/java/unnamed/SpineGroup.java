package unnamed;

import java.util.ArrayList;

/**
 * A titled group of Spine items (Bibles offered for a reading plan), kept in the order added.
 */
public final class SpineGroup extends OTBaseObject {
    public final String title;
    public final ArrayList<Object> items = new ArrayList<>();

    public SpineGroup(String title) {
        this.title = title;
    }

    public final void add(Object item) {
        items.add(item);
    }

    public final Object get(int index) {
        return items.get(index);
    }
}
