/*
 * Wraps one annotation location id and flag as a VoidAction, so the phrase update can be run later
 * without arguments.
 */
package unnamed;

import core.otFoundation.logging.otLogger;

// Updates the phrase start/end of an annotation location and logs a failure
public final class PhraseBoundsUpdater implements VoidAction {
    public final long annotationLocation;
    public final boolean phraseEnd;

    public PhraseBoundsUpdater(long annotationLocation, boolean phraseEnd) {
        super();
        this.annotationLocation = annotationLocation;
        this.phraseEnd = phraseEnd;
    }

    @Override
    public final void invoke() {
        var phraseEnd = this.phraseEnd;
        var annotationLocation = this.annotationLocation;
        // A false return is the only failure signal; for location 42 the logged text ends
        // "annotation location 42".
        if (!AnnotationLocationRecord.updateLocationPhrases(annotationLocation, phraseEnd))
            otLogger.Instance().LogError(TextString.format("Failed to set phrase start/end on annotation location %1$d", Long.valueOf(annotationLocation)));
    }
}
