/*
 * Marks reading-template objects as IObjects that also expose a long object id.
 */
package core.otBook.dailyReading;

import core.otFoundation.object.IObject;

public interface IReadingTemplateObject extends IObject
{
	long GetObjectId();
}
