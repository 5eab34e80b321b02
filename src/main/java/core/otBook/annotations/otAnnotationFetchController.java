/*
 * Reads the annotations table through the annotation context manager's managed data context and
 * turns each fetched row id into an otManagedAnnotation over a new AnnotationRecord from the
 * AnnotationManager singleton; a section's results come out in row order.
 */
package core.otBook.annotations;

import core.otData.managedData.otFetchController;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

import unnamed.AnnotationManager;
import unnamed.AnnotationRecord;

/**
 * An otFetchController over the annotations table that gives its rows as otManagedAnnotation.
 */
public class otAnnotationFetchController extends otFetchController
{
	public static char[] ClassName() { return "otAnnotationFetchController\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otAnnotationFetchController(otAnnotationContextManager contextManager)
	{
		super(contextManager.GetManagedDataContext(), otManagedAnnotation.TableName());
	}

	/** The annotation at the place, or null when there is none. */
	public otManagedAnnotation GetAnnotationAt(int section, int row)
	{
		long id = GetObjectIdAt(section, row);
		// Id 0 marks a place with no row, so no record is built for it.
		return id == 0 ? null : new otManagedAnnotation(new AnnotationRecord(id, AnnotationManager.getInstance()));
	}

	public otArray<otManagedAnnotation> GetResultsAsAnnotationsForSection(int section)
	{
		otMutableArray<otManagedAnnotation> result = new otMutableArray<otManagedAnnotation>();
		// Rows are read from 0 up to the section's count, so the array's order matches the fetch
		// order.
		for (int row = 0; row < getTotalRowsInSection(section); row++)
			result.Append(GetAnnotationAt(section, row));
		return result;
	}
}
