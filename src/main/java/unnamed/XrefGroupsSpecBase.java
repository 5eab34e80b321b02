/*
 * Gives subclasses one shared LazyValue whose source is SqlTableFactory kind 21, the
 * rc_xref_groups table spec.
 */
package unnamed;

public abstract class XrefGroupsSpecBase extends CrossReferenceGroup {
    protected XrefGroupsSpecBase() {
        super(0L, null);
    }

    public static final LazyValue xrefGroupsSpec;
    
    static {
        xrefGroupsSpec = new LazyValue(new SqlTableFactory(21));
    }
}
