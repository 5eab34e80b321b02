/*
 * Describes one end of an assignment as book, chapter and verse numbers, a product id and version,
 * or one otBookLocation.
 */
package core.otBook.dailyReading.assignmentLocation;

import core.otBook.util.otBookLocation;

public interface IAssignmentLocation
{
	long GetBook();
	long GetChapter();
	long GetVerse();
	long GetProductId();
	long GetProductIdVersion();
	otBookLocation GetLocation();
}
