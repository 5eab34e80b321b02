package quabevio.melvovio.events;

/**
 * Posted on the default bus when a screen wants the soft keyboard closed.
 */
public class DismissSoftKeyboardEvent {
}
