/*
 * An immutable event. The constructor stores the loaded details, the ThreadID, the template id and
 * the related count in final fields, and the getters return them unchanged. Nothing is checked or
 * derived, so whatever the sender passed, including a null data, reaches the receiver as it was.
 */
package quabevio.melvovio.fragments.nrp.events.data;

import quabevio.melvovio.fragments.nrp.data.TemplateDetailsData;

/**
 * Carries the loaded data together with the ThreadID of the callback that loaded it.
 */
public class TemplateDetailsDataEvent {
	private final TemplateDetailsData data;
	private final int ThreadID;
	private final long templateID;
	private final int relatedCount;

	public TemplateDetailsDataEvent(int ThreadID, TemplateDetailsData data, long templateID, int relatedCount) {
		this.ThreadID = ThreadID;
		this.data = data;
		this.templateID = templateID;
		this.relatedCount = relatedCount;
	}

	public TemplateDetailsData getData() {
		return data;
	}

	public int getThreadID() {
		return ThreadID;
	}

	public long getTemplateID() {
		return templateID;
	}

	public int getRelatedCount() {
		return relatedCount;
	}
}
