package quabevio.melvovio.events;

/**
 * Asks the text engine of one window (1 or 2) to show or hide its bookmark ribbon.
 */
public class ToggleRibbonEvent {
	public final int windowId;

	public ToggleRibbonEvent(int windowId) {
		this.windowId = windowId;
	}

	public int getWindowId() {
		return windowId;
	}
}
