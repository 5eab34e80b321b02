/*
 * Fetches single rows of the lexemes table, matching by lemma or by rowid. Before either lookup,
 * manager must be assigned and must be a SqliteDataContext.
 */
package unnamed;

public final class LexemeRepository extends OTBaseObject {
    public TrackTimeline manager;

    public final LexemeRecord findLexemeByLemma(String lemma) {
        TrackTimeline manager = this.manager;
        LazyValue tableInfo = LexemeRecord.columns;
        String where = String.format("%1$s = ?", "lemma");
        TypedArrayArgs args = new TypedArrayArgs(Object.class, new Object[]{lemma});
        DbSetupTask task = new DbSetupTask(6);
        // The lemma is bound as a parameter to 'lemma = ?', so matching is exact equality, not a
        // pattern.
        return (LexemeRecord) ((SqliteDataContext) manager).GetEntity("lexemes", where, args, task);
    }

    public final LexemeRecord findLexemeById(String id) {
        TrackTimeline manager = this.manager;
        LazyValue tableInfo = LexemeRecord.columns;
        TypedArrayArgs args = new TypedArrayArgs(Object.class, new Object[]{id});
        DbSetupTask task = new DbSetupTask(4);
        return (LexemeRecord) ((SqliteDataContext) manager).GetEntity("lexemes", "rowid = ?", args, task);
    }
}
