/*
 * Carries a reading plan together with a list of installed plan markers. Both are stored and
 * returned exactly as given.
 */
package quabevio.melvovio.fragments.nrp.data;

import java.util.List;

import unnamed.ReadingPlan2;
import unnamed.VerseRecordMarker;

public class UserReadingPlansData {
	ReadingPlan2 plan;
	List<VerseRecordMarker> installed;

	public UserReadingPlansData(ReadingPlan2 res, List<VerseRecordMarker> installedPlans) {
		this.plan = res;
		this.installed = installedPlans;
	}

	public List<VerseRecordMarker> getInstalled() {
		return installed;
	}

	public ReadingPlan2 getPlan() {
		return plan;
	}
}
