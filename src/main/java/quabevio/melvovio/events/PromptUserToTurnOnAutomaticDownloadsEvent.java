package quabevio.melvovio.events;

/**
 * Asks the main activity to offer turning automatic downloads back on.
 */
public class PromptUserToTurnOnAutomaticDownloadsEvent {
}
