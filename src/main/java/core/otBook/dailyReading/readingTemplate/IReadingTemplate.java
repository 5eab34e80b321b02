package core.otBook.dailyReading.readingTemplate;

import core.otBook.dailyReading.IReadingTemplateObject;
import core.otBook.dailyReading.otReadingTemplateDatabase;
import core.otBook.dailyReading.readingTemplateDay.IReadingTemplateDay;
import core.otFoundation.object.IObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;

/**
 * A reading template with its metadata and days; each day points back to it through its template
 * id.
 */
public interface IReadingTemplate extends IReadingTemplateObject
{
	otString GetType();
	long GetCategoryId();
	otString GetTitle();
	otString GetTitleAbbr();
	otString GetDescription();
	otString GetSource();
	otString GetSourceContact();
	otString GetAuthor();
	otString GetCopyright();
	long GetDifficulty();
	long GetStartDate();
	long GetModifiedDate();
	long GetCreationDate();

	otReadingTemplateDatabase GetDatabase();

	otArray<IReadingTemplateDay> GetReadingTemplateDays();

	int GetTotalNumDays();

	IReadingTemplateDay GetReadingTemplateDayAtIndex(int index);

	/**
	 * CanDelete is a separate check from Delete, which reports whether removal succeeded.
	 */
	boolean IsBundled();

	boolean CanDelete();
	boolean Delete();
	long GetRevisionNumber();
	
	int CompareToObject(IObject object);
}
