package unnamed;

/**
 * A reading-plan template: its titles, author, type and days, kept in its own template database.
 * ReadingTemplateEntry is the one kind; loadById finds an installed template by id.
 */
public interface ReadingTemplate extends VerseRecordMarker {
    static ReadingTemplate loadById(long id) {
        return ReadingTemplateEntry.loadById(id);
    }

    long GetProductId();

    TemplateDatabase getDatabase();

    ItemList getDays();

    long getRevisionNumber();

    TextString getAuthor();

    TextString getDescription();

    TextString getTemplateType();

    TextString getTitle();

    TextString getTitleAbbr();

    int getDayCount();

    boolean hasLocationAssignments();

    boolean hasAnchorAssignments();

    boolean hasAssignmentsInBookRange(int from, int to);

    /**
     * hasAnchorAssignments under the name the audio check uses: an audio Bible is offered as the
     * plan's translation only then (ObjectFilter takes the same flag for type 2 products).
     */
    default boolean supportsAudio() {
        return hasAnchorAssignments();
    }

    /** The Bible products the template names (its template_bibles rows). */
    ObjectArray getBibleProductIds();
}
