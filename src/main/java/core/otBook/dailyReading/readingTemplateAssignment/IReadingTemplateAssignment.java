/*
 * Declares one reading assignment within a template day. It exposes start and end locations, both
 * as long ids and as IAssignmentLocation objects, an order value, and a text form that a
 * verse-only flag can narrow. It also links back to its parent day, whose id can be set with a
 * boolean result. Completion is tracked per reading plan: one method fetches the plan's
 * otReadingAssignment, optionally creating a transient one. Marking complete takes the
 * otReadingPlan itself plus a force-write flag, while marking incomplete takes only the plan id.
 */
package core.otBook.dailyReading.readingTemplateAssignment;

import core.otBook.dailyReading.IReadingTemplateObject;
import core.otBook.dailyReading.assignmentLocation.IAssignmentLocation;
import core.otBook.dailyReading.otReadingAssignment;
import core.otBook.dailyReading.otReadingPlan;
import core.otBook.dailyReading.readingTemplateDay.IReadingTemplateDay;
import core.otFoundation.util.otString;

public interface IReadingTemplateAssignment extends IReadingTemplateObject
{
	otString GetAssignmentAsString(boolean bVerseOnly);
	long GetStartLocationId();
	long GetEndLocationId();
	long GetAssignmentOrder();

	IAssignmentLocation GetStartLocation();
	IAssignmentLocation GetEndLocation();
	IReadingTemplateDay GetParentReadingTemplateDay();

	otReadingAssignment GetAssociatedReadingAssignment(long nReadingPlanId, boolean bCreateTransientOptional);
	void MarkAsComplete(otReadingPlan readingPlan, boolean bForceWrite);
	void MarkAsIncomplete(long nReadingPlanId);

	boolean SetTemplateDayId(long id);
	long GetTemplateDayId();
}
