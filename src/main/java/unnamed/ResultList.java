package unnamed;

/**
 * A query result the engine fills item by item (annotation types, annotations in a range).
 */
public class ResultList extends QueryResult2 {
    public ResultList() {
        super();
    }

    public final void addItem(OTBaseObject item) {
        this.items.add(item);
    }

    public final void addAllItems(QueryResult2 other) {
        if (other != null) {
            this.items.addAll(other.items);
        }
    }
}
