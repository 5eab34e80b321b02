package quabevio.melvovio.UXControl.events;

/**
 * Posted on UXEventBus when the main activity sees the screen orientation change.
 */
public class OrientationChangeEvent {
}
