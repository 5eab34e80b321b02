package quabevio.melvovio.UXControl.events;

/**
 * Asks the related-content view to look up the given text.
 */
public class LookupEvent {
	private final String lookup;

	public LookupEvent(String lookup) {
		this.lookup = lookup;
	}

	public String getLookup() {
		return lookup;
	}
}
