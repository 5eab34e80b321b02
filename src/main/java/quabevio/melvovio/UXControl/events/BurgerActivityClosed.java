package quabevio.melvovio.UXControl.events;

/**
 * Posted on UXEventBus when an OTFragmentBurgerMenu screen closes; the drawer then shrinks back
 * once none is left open.
 */
public class BurgerActivityClosed {
}
