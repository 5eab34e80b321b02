package unnamed;

/** App-wide navigation state: the verse (by verse id) the user last moved to, e.g. from a search hit. */
public final class Navigation extends OTBaseObject {
    private static final Navigation sInstance = new Navigation();
    private volatile long currentVerseId = -1;

    public static Navigation getInstance() {
        return sInstance;
    }

    public void setCurrentVerseId(long verseId) {
        this.currentVerseId = verseId;
    }
}
