/*
 * Callback that FireButtonPressedEvent invokes with the button that was pressed.
 */
package core.otReader.textRendering;

public interface TEButtonListener {
    public void ButtonPressed(TEButton button);
}
