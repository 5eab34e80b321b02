package unnamed;

/**
 * An audio book whose tracks can be looked up by Bible verse (through VerseChooserDataSource on its
 * database). The library's audio cells test for it before showing the chapter of the saved position.
 */
public interface VersifiedAudioBook {
}
