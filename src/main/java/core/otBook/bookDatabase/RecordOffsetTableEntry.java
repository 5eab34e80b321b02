/*
 * Plain pair of public int fields, dwID and dwOffset, without behavior.
 */
package core.otBook.bookDatabase;

public class RecordOffsetTableEntry extends Object
{
    public int		dwID;
    public int		dwOffset;
}
