package quabevio.melvovio.fragments.nrp.events.data;

import quabevio.melvovio.fragments.nrp.data.TemplatesInCategoryData;

/**
 * Carries the loaded data together with the ThreadID of the callback that loaded it.
 */
public class TemplatesInCategoryDataEvent {
	private final TemplatesInCategoryData data;
	private final int ThreadID;
	private final long categoryId;

	public TemplatesInCategoryDataEvent(int ThreadID, TemplatesInCategoryData data, long categoryId) {
		this.ThreadID = ThreadID;
		this.data = data;
		this.categoryId = categoryId;
	}

	public TemplatesInCategoryData getData() {
		return data;
	}

	public int getThreadID() {
		return ThreadID;
	}

	public long getCategoryId() {
		return categoryId;
	}
}
