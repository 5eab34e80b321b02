package unnamed;

/**
 * One day of a reading-plan template. TemplateDay is the one that implements it.
 */
public interface ReadingDay extends LibraryItem {
    long getDayNumber();

    ItemList loadAssignments();
}
