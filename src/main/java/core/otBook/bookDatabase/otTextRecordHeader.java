package core.otBook.bookDatabase;

/**
 * The 6-word header at the start of each text record: the count of items, then the offsets of
 * up to five line-break (LJ) tags in the record, 0xFFFF for an unused slot.
 */
public class otTextRecordHeader
{
	public int Count_itemsTextRecordHeader;
	public int[] OffsetToLineBreaks = new int[5];
}
