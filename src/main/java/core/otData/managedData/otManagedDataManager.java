package core.otData.managedData;

import unnamed.DataContext;

/**
 * An owner of a managed data set (the library, the annotations): what the document definitions
 * need of it is its data context, where the rows are read and written.
 */
public interface otManagedDataManager
{
	DataContext GetManagedDataContext();
}
