package quabevio.melvovio.fragments.nrp.events.data;

import java.util.List;

import quabevio.melvovio.fragments.nrp.data.UserReadingPlansData;

/**
 * Carries the loaded data together with the ThreadID of the callback that loaded it.
 */
public class UserReadingPlansDataEvent {
	private final List<UserReadingPlansData> data;
	private final int ThreadID;

	public UserReadingPlansDataEvent(int ThreadID, List<UserReadingPlansData> data) {
		this.ThreadID = ThreadID;
		this.data = data;
	}

	public List<UserReadingPlansData> getData() {
		return data;
	}

	public int getThreadID() {
		return ThreadID;
	}
}
