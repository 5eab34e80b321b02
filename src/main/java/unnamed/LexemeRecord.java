package unnamed;

/**
 * One row of the lexemes table (lemma, gloss and location of a component's lexeme).
 */
public class LexemeRecord extends DataObject {
    public static final LazyValue columns = new LazyValue(new SqlTableFactory(2));

    public LexemeRecord(long objectId, DatabaseAccess access) {
        super(objectId, access);
    }

    @Override
    public final String GetTableName() {
        return "lexemes";
    }
}
