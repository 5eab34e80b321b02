package quabevio.melvovio.UXControl.events;

/**
 * Posted on UXEventBus when the main toolbar's drawer button is pressed: the drawer opens when
 * closed and closes when open.
 */
public class UXToggleDrawerEvent {
}
