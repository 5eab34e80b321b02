package core.otFoundation.file.android;

import android.util.Log;

import core.otBook.dailyReading.otDailyReadingManager;
import core.otFoundation.datasource.android.AndroidDataSource;
import core.otFoundation.datasource.otIDataSourceIterator;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;

import java.io.File;

public class AndroidDataSourceIterator extends otIDataSourceIterator
{
	/**
	 * Matches names such as "readingtemplate_12.sqlite".
	 */
	private static final String READING_TEMPLATE_REGEX = "(readingtemplate_)(\\d+)(.sqlite)";
	private static final String TAG = AndroidDataSourceIterator.class.getSimpleName();
	protected AndroidDataSource mDataSource = null;
	private boolean logging = false;


	public AndroidDataSourceIterator()
	{
		if (logging)
		{

			System.out.println("Android:" + toString() + "AndroidDataSourceIterator()");

		}
		mDataSource = new AndroidDataSource();
	}

	public void _dealloc()
	{
		mDataSource.Close();
		mDataSource = null;
	}

	/**
	 * Search for otBook files in a list of known paths
	 */

	@Override
	public void FindFilesInKnownPaths()
	{
		if (logging)
		{
			System.out.println("Android:" + toString() + "FindFilesInKnownPaths()");
		}
		otString path = new otString();
		AndroidPathManager pathM = new AndroidPathManager();
		pathM.GetDownloadedDocumentsPath( path );

		// Closes any source a previous FindFileByName left open before it is reused.
		mDataSource.Close();
		FindFilesInPath( path, false );
	}

	/**
	 * Search for otBook files in all paths
	 */

	@Override
	public void FindFilesInAllPaths()
	{
		if (logging)
		{
			System.out.println("Android:" + toString() + "FindFilesInAllPaths()");
		}
	}

	/**
	 * Search for otBook files and reading templates in a specified path
	 *
	 * pPath  the path to search
	 * bRecursive ignored; subdirectories are not searched
	 */

	@Override
	public void FindFilesInPath( otString pPath, boolean bRecursive )
	{
		try
		{
			// The path is scanned only when the search-path event accepts it.
			if ( FireSearchPathEvent( pPath ) )
			{
				File path = new File( pPath.toString() );
				int lCount;
				otURL pURL = new otURL();
				if ( path.exists() )
				{

					// Only this folder is listed, so bRecursive has no effect. When the path is
					// not a directory, list() returns null and the loop's exception ends up in the
					// catch below, which logs it.
					String[] objects = path.list();
					for ( lCount=0; lCount<objects.length; lCount++ )
					{

						String pBuffer = objects[lCount];
						// Takes .xml files and .pdb files, but skips names containing "_part" or
						// "ot_InstallSource".
						if ( pBuffer.endsWith(".xml") || (pBuffer.endsWith(".pdb") && !pBuffer.contains("_part") && !pBuffer.contains("ot_InstallSource") ) )
						{
							// The same URL object is rebuilt for each entry.
							pURL.Build( 1, pPath, new otString( pBuffer ) );
							mDataSource.SetURL( pURL );
							int dse;
							dse = mDataSource.Open( 1 );
							if ( dse == 0 )
							{
								FireFileFoundEvent( pURL, dse, mDataSource );
							}
							// Closed after every file, so at most one file is open at a time.
							mDataSource.Close();
						}
						else if(pBuffer.matches(READING_TEMPLATE_REGEX)) {
							Log.d(TAG, "file " + pBuffer + " matches regex");
							pURL.Build(1, pPath, new otString( pBuffer ) );
							otDailyReadingManager.Instance().InstallReadingTemplate(pURL, false);
						}
					}
				}
			}
		}
		catch (Throwable e)
		{
			Log.e(TAG, "Scan of " + pPath + " stopped early", e);
		}

		// Runs after the catch as well, so the source ends closed on every path.
		mDataSource.Close();
	}


	/**
	 * Look up a single file by name in the downloaded documents path.
	 * The data source stays open if the file was opened successfully.
	 *
	 * pPath the file name to look up
	 */

	@Override
	public void FindFileByName( otString pPath )
	{
		if (logging)
		{
			System.out.println("Android:" + toString() + "FindFileByName()");
		}

		otString path = new otString();
		AndroidPathManager pathM = new AndroidPathManager();
		pathM.GetDownloadedDocumentsPath( path );

		mDataSource.Close();


		try
		{
			if ( FireSearchPathEvent( path ) )
			{
				int dse;
				otURL pURL = new otURL();
				pURL.Build( 1, path,  pPath );

				mDataSource.SetURL( pURL );
				dse = mDataSource.Open( 1 );
				// The found event fires for any result. On success the method returns with the
				// source still open, and otherwise it closes it below.
				FireFileFoundEvent( pURL, dse, mDataSource  );

				if ( dse == 0 )
				{
					return;
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		mDataSource.Close();
	}
}
