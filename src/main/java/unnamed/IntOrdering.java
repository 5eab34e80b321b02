package unnamed;

public interface IntOrdering extends LibraryItem {
    /**
     * Orders two int values: negative when left comes first, 0 when equal, positive otherwise;
     * implementations define the order.
     */
    int compareInts(int left, int right);
}
