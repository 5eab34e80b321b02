/*
 * Abstract ParsingRecord base that passes 0L and null to its parent and exposes one static
 * LazyValue built from SqlTableFactory(12).
 */
package unnamed;

abstract public class AbstractSettingsCache
    extends ParsingRecord
{
    protected AbstractSettingsCache(){
        super(0L, null);
    }

    public final static LazyValue sharedStore =
        new LazyValue(new SqlTableFactory(12));
}
