package quabevio.melvovio.fragments.nrp.events.data;

import quabevio.melvovio.fragments.nrp.data.FeaturedTemplatesData;

/**
 * Carries the loaded data together with the ThreadID of the callback that loaded it.
 */
public class FeaturedTemplateDataEvent {
	private final FeaturedTemplatesData data;
	private final int ThreadID;

	public FeaturedTemplateDataEvent(int ThreadID, FeaturedTemplatesData data) {
		this.ThreadID = ThreadID;
		this.data = data;
	}

	public FeaturedTemplatesData getData() {
		return data;
	}

	public int getThreadID() {
		return ThreadID;
	}
}
