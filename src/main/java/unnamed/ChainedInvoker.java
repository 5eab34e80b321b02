/*
 * Builds one of two record objects for an id and the owner's database, chosen by variant: 0 makes
 * an AnchorRecord, and any other value makes an AnchorRefTable.
 */
package unnamed;

public final class ChainedInvoker implements Invoker4 {
    public final int variant;
    public final AnchorIndex owner;

    public ChainedInvoker(AnchorIndex anchorIndex, int i) {
        this.variant = i;
        this.owner = anchorIndex;
    }

    @Override // unnamed.Invoker4
    public final Object invoke_4(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Long id = (Long) obj;
                DatabaseAccess databaseAccess = (DatabaseAccess) obj2;
                return new AnchorRecord(id, this.owner.database);
            }
            default: {
                // Here the arguments arrive as access then id, the reverse of variant 0, so
                // passing them in the other order throws ClassCastException at the cast.
                DatabaseAccess databaseAccess = (DatabaseAccess) obj;
                Long id = (Long) obj2;
                return new AnchorRefTable(id, this.owner.database);
            }
        }
    }
}
