/*
 * Data object stored in the parsings table, with a shared lazy factory.
 */
package unnamed;

public class ParsingRecord extends DataObject
{
  public static final LazyValue FACTORY = new LazyValue(new DbSetupTask(3));

  public ParsingRecord(long objectId, DatabaseAccess access)
  {
    super(objectId, access);
  }

  @Override
  public final String GetTableName()
  {
    return "parsings";
  }
}
