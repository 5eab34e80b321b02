package quabevio.melvovio.fragments.nrp.events;

/**
 * Posted on EventBusRP when the reading plans must be reloaded; documentId is the plan's document when one plan changed, else -1.
 */
public class ReadingPlansReloadEvent {
    public final long documentId;

    public ReadingPlansReloadEvent() {
        this(-1L);
    }

    public ReadingPlansReloadEvent(long documentId) {
        this.documentId = documentId;
    }
}
