/*
 * Holds what is needed to show one reading plan: the plan, its cover URL, a blurred bitmap, two
 * progress figures, a title, the next assignment, days behind and an audio flag, all fixed by the
 * constructor.
 */
package quabevio.melvovio.fragments.nrp.data;

import android.graphics.Bitmap;

import unnamed.ReadingPlan2;

public class CurrentPlan {
	public final ReadingPlan2 plan;
	public final String coverUrl;
	public final Bitmap blurred;
	public final int percentProgress;
	public final int estimatedProgress;
	public final String title;
	public final String nextAssignment;
	public final int daysBehind;
	public final boolean isAudio;
	/**
	 * The constructor does not set these three, so they start false. They are the only fields that
	 * can change after construction.
	 */
	public boolean askedToSetGoal;
	public boolean isImageLoaded;
	public boolean isLaidOut;

	public CurrentPlan(ReadingPlan2 plan, String coverUrl, Bitmap blurred, int percentProgress, int estimatedProgress, String title, String nextAssignment, int daysBehind, boolean isAudio) {
		this.plan = plan;
		this.coverUrl = coverUrl;
		this.blurred = blurred;
		this.percentProgress = percentProgress;
		this.estimatedProgress = estimatedProgress;
		this.title = title;
		this.nextAssignment = nextAssignment;
		this.daysBehind = daysBehind;
		this.isAudio = isAudio;
	}
}
