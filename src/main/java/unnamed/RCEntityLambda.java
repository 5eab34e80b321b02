/*
 * Binds an RCEntity into a two-argument Invoker4 whose first argument is cast to DatabaseAccess
 * for every kind. Kind 0 creates a cross-references group from the entity. Any other kind reads
 * related entities into it.
 */
package unnamed;

import core.otRelatedContent.entity.RCEntity;

/**
 * Kind 0 expects arg as a Long. Any other kind expects a RowCursor.
 */
public final class RCEntityLambda implements Invoker4 {
    public final int kind;
    public final RCEntity entity;

    public RCEntityLambda(RCEntity entity, int kind) {
        this.kind = kind;
        this.entity = entity;
    }

    @Override
    public final Object invoke_4(Object context, Object arg) {
        int i = this.kind;
        // This cast runs before the switch, so a context of the wrong type fails whatever the
        // kind.
        DatabaseAccess dataContext = (DatabaseAccess) context;
        switch (i) {
            case 0:
                return RCEntity.createCrossReferencesGroup(this.entity, dataContext, (Long) arg);
            default:
                return RCEntity.readRelatedEntities(this.entity, dataContext, (RowCursor) arg);
        }
    }
}
