/*
 * Stores the arguments of one of three composable calls so that Compose can rerun the call with a
 * new Composer and changed-bits value. Kinds 0 and 1 build a purchase button from a label, a plan,
 * a selection callback, two longs, a caption and an int. Kind 2 reuses the same fields with other
 * types to show a content popup. Each constructor fixes its own kind, and invoke casts every field
 * back according to that kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.main.views.MainViewPopupsKt;
import quabevio.melvovio.fragments.reader.view.popups.PopupPlacementEnum;
import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum;
import quabevio.melvovio.fragments.subscriptions.data.BasePlan;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class PlanPopupComposeLambda implements Function2 {
	public final int kind;
	/**
	 * A String in kinds 0 and 1; the popup's Function3 content in kind 2.
	 */
	public final Object label;
	/**
	 * A BasePlan in kinds 0 and 1; a PopupSizePreferenceEnum in kind 2.
	 */
	public final Object plan;
	/**
	 * The plan selection Function1 in kinds 0 and 1; the Function0 dismiss handler in kind 2.
	 */
	public final Function onSelect;
	public final long offsetX;
	public final long offsetY;
	/**
	 * A String caption in kinds 0 and 1; a PopupPlacementEnum in kind 2.
	 */
	public final Object caption;
	public final int flags;

	public PlanPopupComposeLambda(String label, BasePlan plan, Function1 onSelect, long offsetX, long offsetY, String caption, int flags) {
		this.kind = 0;
		this.label = label;
		this.plan = plan;
		this.onSelect = onSelect;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.caption = caption;
		this.flags = flags;
	}

	@Override
	public final Object invoke(Object composer, Object changedBits) {
		switch (this.kind) {
			case 0: {
				String label = (String)this.label;
				BasePlan plan = (BasePlan)this.plan;
				Function1 onSelect = (Function1)this.onSelect;
				String caption = (String)this.caption;
				Composer composerArg = (Composer)composer;
				int changed = (Integer)changedBits;
				return SubscriptionOverviewScreenKt.PurchaseButtonOneOfferInside(label, plan, onSelect, this.offsetX, this.offsetY, caption, this.flags, composerArg, changed);
			}
			case 1: {
				String label = (String)this.label;
				String caption = (String)this.caption;
				BasePlan plan = (BasePlan)this.plan;
				Function1 onSelect = (Function1)this.onSelect;
				Composer composerArg = (Composer)composer;
				int changed = (Integer)changedBits;
				// Takes the same arguments as kind 0, in the same order; only the target
				// composable differs.
				return SubscriptionOverviewScreenKt.PurchaseButtonNoOffersSection(label, plan, onSelect, this.offsetX, this.offsetY, caption, this.flags, composerArg, changed);
			}
			default: {
				Function3 content = (Function3)this.label;
				PopupPlacementEnum placement = (PopupPlacementEnum)this.caption;
				PopupSizePreferenceEnum sizePreference = (PopupSizePreferenceEnum)this.plan;
				Function0 onDismiss = (Function0)this.onSelect;
				Composer composerArg = (Composer)composer;
				int changed = (Integer)changedBits;
				// The argument order differs from the field order: offsetX follows content, and
				// offsetY comes after onDismiss.
				return MainViewPopupsKt.invokeContentPopupWithTarget(content, this.offsetX, placement, sizePreference, onDismiss, this.offsetY, this.flags, composerArg, changed);
			}
		}
	}

	/**
	 * Sets kind 1. openPicker and titleStyle are stored in offsetX and offsetY, and plans is
	 * stored in flags.
	 */
	public PlanPopupComposeLambda(String headerTitle, String totalName, BasePlan selectedPlan, Function1 onPlanSelected, long openPicker, long titleStyle, int plans) {
		this.kind = 1;
		this.label = headerTitle;
		this.caption = totalName;
		this.plan = selectedPlan;
		this.onSelect = onPlanSelected;
		this.offsetX = openPicker;
		this.offsetY = titleStyle;
		this.flags = plans;
	}

	/**
	 * Sets kind 2. The changed parameter is stored in flags and is passed on in addition to the
	 * changed bits of each later call.
	 */
	public PlanPopupComposeLambda(Function3 content, long targetOffsetX, PopupPlacementEnum placement, PopupSizePreferenceEnum sizePreference, Function0 onDismiss, long targetOffsetY, int changed) {
		this.kind = 2;
		this.label = content;
		this.offsetX = targetOffsetX;
		this.caption = placement;
		this.plan = sizePreference;
		this.onSelect = onDismiss;
		this.offsetY = targetOffsetY;
		this.flags = changed;
	}
}
