/*
 * Binds a CrossReferenceGroup to two callback shapes. invoke_2 loads the group's references for id
 * 0 and its source range for any other id. invoke_4 ignores classId and the database argument, and
 * builds a VerseRangeRecord from the Long key and the group's source.
 */
package unnamed;

public final class LazyValueProvider implements CallbackB, Invoker4 {
    public final int classId;
    public final CrossReferenceGroup target;

    public LazyValueProvider(CrossReferenceGroup crossReferenceGroup, int classId) {
        this.classId = classId;
        this.target = crossReferenceGroup;
    }

    @Override
    public final Object invoke_2() {
        CrossReferenceGroup crossReferenceGroup = this.target;
        switch (this.classId) {
            case 0:
                return CrossReferenceGroup.loadReferences(crossReferenceGroup);
            default:
                return CrossReferenceGroup.loadSourceRange(crossReferenceGroup);
        }
    }

    @Override
    public final Object invoke_4(Object database, Object key) {
        DatabaseAccess databaseAccess = (DatabaseAccess) database;
        // The key must be a Long; any other type fails this cast.
        Long id = (Long) key;
        CrossReferenceGroup crossReferenceGroup = this.target;
        return new VerseRangeRecord(id, crossReferenceGroup.source);
    }
}
