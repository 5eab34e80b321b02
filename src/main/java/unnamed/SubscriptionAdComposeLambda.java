/*
 * Reruns one of seven heading composables with the same heading, divider flag and position,
 * passing along the Composer and changed bits that Compose supplies on each call. The kind fixed
 * at construction picks the composable. Kinds 0 to 2 target the banner, recommended and resource
 * guide subscription ads. Kinds 3 to 5 and the default target the subscription overview screen.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.BannerSubscriptionAdKt;
import quabevio.melvovio.fragments.library.views.ResourceGuideSubscriptionAdKt;
import quabevio.melvovio.fragments.subscriptions.data.Heading;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;
import quabevio.melvovio.store.views.RecommendedSubscriptionAdKt;

import kotlin.jvm.functions.Function2;

public final class SubscriptionAdComposeLambda implements Function2 {
	public final int kind;
	public final Heading heading;
	/**
	 * Forwarded unchanged, along with heading and position, to whichever composable kind selects.
	 */
	public final boolean showDivider;
	public final int position;

	/**
	 * kind is the last parameter; any value above 5, or below 0, falls to bigHeaderAction.
	 */
	public SubscriptionAdComposeLambda(Heading heading, boolean showDivider, int position, int kind) {
		this.kind = kind;
		this.heading = heading;
		this.showDivider = showDivider;
		this.position = position;
	}

	/**
	 * Every branch unpacks composer and changedBits the same way; only the target function
	 * differs.
	 */
	@Override
	public final Object invoke(Object composer, Object changedBits) {
		switch (this.kind) {
			case 0: {
				Composer composerArg = (Composer)composer;
				// The changed bits arrive boxed as an Integer, and each case unboxes them before
				// the call.
				int changed = (Integer)changedBits;
				return BannerSubscriptionAdKt.updateHeader(this.heading, this.showDivider, this.position, composerArg, changed);
			}
			case 1: {
				Composer composerArg = (Composer)composer;
				int changed = (Integer)changedBits;
				return RecommendedSubscriptionAdKt.invokeHeader(this.heading, this.showDivider, this.position, composerArg, changed);
			}
			case 2: {
				Composer composerArg = (Composer)composer;
				int changed = (Integer)changedBits;
				return ResourceGuideSubscriptionAdKt.recomposeHeader(this.heading, this.showDivider, this.position, composerArg, changed);
			}
			case 3: {
				Composer composerArg = (Composer)composer;
				int changed = (Integer)changedBits;
				return SubscriptionOverviewScreenKt.BigHeaderSection(this.heading, this.showDivider, this.position, composerArg, changed);
			}
			case 4: {
				Composer composerArg = (Composer)composer;
				int changed = (Integer)changedBits;
				return SubscriptionOverviewScreenKt.invokeHeading(this.heading, this.showDivider, this.position, composerArg, changed);
			}
			case 5: {
				Composer composerArg = (Composer)composer;
				int changed = (Integer)changedBits;
				return SubscriptionOverviewScreenKt.HeadingSection(this.heading, this.showDivider, this.position, composerArg, changed);
			}
			default: {
				Composer composerArg = (Composer)composer;
				int changed = (Integer)changedBits;
				return SubscriptionOverviewScreenKt.bigHeaderAction(this.heading, this.showDivider, this.position, composerArg, changed);
			}
		}
	}
}
