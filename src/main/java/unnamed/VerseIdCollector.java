/*
 * Gathers the document ids of one annotation record into a JsonSet of Longs, loading them once
 * when built through create.
 */
package unnamed;

public class VerseIdCollector extends OTBaseObject {
    public long chapterId;
    public final JsonSet verseIds = new JsonSet(new Long[0]);

    public static VerseIdCollector create(long chapterId) {
        VerseIdCollector rv = new VerseIdCollector();
        rv.chapterId = chapterId;
        rv.loadVerses();
        return rv;
    }

    /**
     * Does nothing when AnnotationManager has no record for chapterId; otherwise each document id
     * is cast to Long and added, so an id of another type throws ClassCastException.
     */
    public final void loadVerses() {
        AnnotationRecord record = AnnotationManager.getInstance().getAnnotation(this.chapterId);
        if (record != null) {
            record.getInt64AtColumnNamed(AnnotationRecord.categoryColumnNameValue());
            record.getAnnotationTypeId();
            record.getInt64AtColumnNamed(AnnotationRecord.highlighterColumnNameValue());
            ItemList documentIds = record.loadDocumentIds();
            for (Object id : documentIds.items) {
                this.verseIds.add((Long) id);
            }
        }
    }
}
