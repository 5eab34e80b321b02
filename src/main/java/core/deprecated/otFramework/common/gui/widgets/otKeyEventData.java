package core.deprecated.otFramework.common.gui.widgets;

import core.otFoundation.object.otObject;

/**
 * The data of a key event handed to a component's OnKeyEvent.
 */
public class otKeyEventData extends otObject {
}
