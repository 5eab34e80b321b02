/*
 * Wraps one plan day for a list, marking it as a day item or a related-plans row. It holds a
 * selection flag, which is its only mutable field.
 */
package quabevio.melvovio.fragments.nrp.data;

import unnamed.ReadingPlanDay2;

public class ReadingPlanDay {
	/**
	 * These are the values getType is expected to return, but the constructor does not check that
	 * type is one of them.
	 */
	public final static int TYPE_ITEM = 0;
	public final static int TYPE_RELATED_PLANS = 1;

	private final ReadingPlanDay2 day;//data item, day of plan
	private final int type;
	private boolean selected;

	public ReadingPlanDay(ReadingPlanDay2 day, int type, boolean selected) {
		this.day = day;
		this.type = type;
		this.selected = selected;
	}

	public ReadingPlanDay2 getDay() {
		return day;
	}

	public int getType() {
		return type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
