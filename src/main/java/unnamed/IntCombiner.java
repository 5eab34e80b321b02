package unnamed;

public interface IntCombiner extends LibraryItem {
    /**
     * Reduces two int values to one; implementations define the rule.
     */
    int combine(int left, int right);
}
