/*
 * Abstract record base whose constructor passes object id 0 and a null second argument to
 * AbstractRecord2.
 */
package unnamed;

public abstract class AbstractRecord extends AbstractRecord2
{
  public static final LazyValue FACTORY = new LazyValue(new DbSetupTask(25));

  protected AbstractRecord()
  {
    super(0L, null);
  }
}
