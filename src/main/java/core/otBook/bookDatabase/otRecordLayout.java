package core.otBook.bookDatabase;

/**
 * One section of a book's record table: NumberRecords records of one usage starting at
 * BeginRecordNumber. A usage of 0 ends the table.
 */
public class otRecordLayout
{
	public int RecordUsage;
	public int BeginRecordNumber;
	public int NumberRecords;
	public int DatabaseSection;
}
