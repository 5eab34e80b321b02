/*
 * Declares one day of a reading template: its day number, description, owning template id, and
 * assignments, reached as an array or by index. Operations that take a reading plan id fetch the
 * matching otReadingPlanDay and the next unread assignment. They also mark the day complete or
 * incomplete, and remove duplicate entries for that plan's day. ReloadData and IsEqual cover
 * refreshing and comparison.
 */
package core.otBook.dailyReading.readingTemplateDay;

import core.otBook.dailyReading.IReadingTemplateObject;
import core.otBook.dailyReading.otReadingPlanDay;
import core.otBook.dailyReading.readingTemplateAssignment.IReadingTemplateAssignment;
import core.otFoundation.object.IObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;

public interface IReadingTemplateDay extends IReadingTemplateObject
{
	otString GetDescription();
	long GetReadingTemplateId();
	long GetDayNumber();

	otArray<IReadingTemplateAssignment> GetReadingAssignments();
	IReadingTemplateAssignment GetReadingAssignmentAtIndex(int index);
	otReadingPlanDay GetAssociatedReadingDay(long nReadingPlanId);
	IReadingTemplateAssignment GetNextUnreadAssignment(long nReadingPlanId);

	void MarkAsComplete(long nReadingPlanId);
	void MarkAsIncomplete(long nReadingPlanId);
	void ReloadData();
	void CleanUpDuplicateEntriesForAssociatedReadingDay(long nReadingPlanId);
	
	boolean IsEqual(IObject rhs);
	
}
