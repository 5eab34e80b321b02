/*
 * Holder pairing a reading plan, a daily assignment and an item list.
 */
package unnamed;

public final class ReaderState extends OTBaseObject implements ObjectSequence
{
    public ReadingPlan2 bookFile;
    public DailyReadingAssignment bookIndex;
    public ItemList pageCursor;
}
