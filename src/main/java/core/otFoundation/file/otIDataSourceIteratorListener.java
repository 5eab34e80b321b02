package core.otFoundation.file;

import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;

import unnamed.NamedItem;
import unnamed.OTBaseObject;

/**
 * The base of the old library's scanners (LibraryData): each file the data source iterator finds is
 * opened as a data source and handed on with its URL and open status (0 when it opened).
 */
public abstract class otIDataSourceIteratorListener extends OTBaseObject implements core.otFoundation.datasource.otIDataSourceIteratorListener
{
	public abstract void FileFound(otURL url, int openStatus, otIDataSource ds);

	public void FileFound(NamedItem theHandle, int theType)
	{
		if (theHandle == null || theHandle.getPath() == null)
			return;
		otURL url = new otURL(theHandle.getPath());
		otIDataSource ds = otIDataSource.CreateInstanceFromURL(url);
		int status = ds.Open(1);
		FileFound(url, status, ds);
		if (status == 0)
			ds.Close();
	}

	public boolean IsKindOfClass(otString className)
	{
		return className != null && "otIDataSourceIteratorListener".equals(className.toString());
	}

	/** Singletons call this to be released when the program exits; the collector frees them then. */
	public void ReleaseOnExit() { }
}
