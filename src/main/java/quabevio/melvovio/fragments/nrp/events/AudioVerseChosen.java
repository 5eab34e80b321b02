package quabevio.melvovio.fragments.nrp.events;

/**
 * Posted on EventBusRP when a verse was chosen in the audio player.
 */
public class AudioVerseChosen {
}
