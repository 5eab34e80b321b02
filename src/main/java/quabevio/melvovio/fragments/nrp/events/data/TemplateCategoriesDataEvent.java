package quabevio.melvovio.fragments.nrp.events.data;

import quabevio.melvovio.fragments.nrp.data.TemplateCategoriesData;

/**
 * Carries the loaded data together with the ThreadID of the callback that loaded it.
 */
public class TemplateCategoriesDataEvent {
	private final TemplateCategoriesData data;
	private final int ThreadID;

	public TemplateCategoriesDataEvent(int ThreadID, TemplateCategoriesData data) {
		this.ThreadID = ThreadID;
		this.data = data;
	}

	public TemplateCategoriesData getData() {
		return data;
	}

	public int getThreadID() {
		return ThreadID;
	}
}
